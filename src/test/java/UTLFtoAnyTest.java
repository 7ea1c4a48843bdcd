/*
 * Runs the UTLFtoAny command line end to end in a separate JVM and checks what it writes to
 * standard output, what it writes to standard error, and its exit status. Each test calls run,
 * which returns standard output and leaves the error text and exit code in the static fields err
 * and exit, so those fields describe only the latest run. Most cases read sample.utlf from the
 * working directory; others pipe an inline document through "-in -". Excel output is read back
 * with Apache POI.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class UTLFtoAnyTest {

    /**
     * Two dicts with no key attribute, each holding text under n, so a conversion of path n gives
     * one row per dict: "x\ny\n".
     */
    static final String KEYLESS = "<utlf date=\"2026-01-01T00:00:00Z\"><dict><text key=\"n\">x</text></dict><dict><text key=\"n\">y</text></dict></utlf>";
    /**
     * Expected CSV for the name column of sample.utlf; the third field contains quotes, so it is
     * wrapped in quotes with each inner quote doubled.
     */
    static final String NAMES = "Alice\n徳島 花子\n\"Bob & \"\"Carol\"\" <Ltd>\"\n";

    /**
     * Overwritten by every call to run, so check it right after the run it belongs to.
     */
    static String err;
    static int exit;

    /**
     * Runs UTLFtoAny in a child JVM as a user does; returns its standard output, err and exit the rest.
     */
    static String run(String in, String... args) throws Exception {
        // java.home and java.class.path make the child use the same runtime and the test
        // classpath, so it finds UTLFtoAny and the library classes.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "UTLFtoAny"));
        cmd.addAll(List.of(args));
        // Standard error goes to a file, so the child cannot block on a full error pipe while
        // standard output is being read.
        File input = temp(), error = temp();
        Files.writeString(input.toPath(), in);
        Process p = new ProcessBuilder(cmd).redirectInput(input).redirectError(error).start();
        // Standard output is read to its end before waitFor, so a large output cannot block the
        // child.
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        exit = p.waitFor();
        // Read only after waitFor, when the child has finished writing the file.
        err = Files.readString(error.toPath());
        return out;
    }

    static File temp() throws Exception {
        return File.createTempFile("utlf", null);
    }

    @Test
    public void version() throws Exception {
        assertEquals("1.0\n", run("", "-version"));
    }

    @Test
    public void usageWithoutArgumentsOrWithUnknownStyle() throws Exception {
        // No arguments and an unknown style ("pdf") both print usage on standard error, write
        // nothing on standard output and exit with 0.
        for (String[] args : new String[][]{{}, {"pdf", "name"}}) {
            assertEquals("", run("", args));
            assertTrue(err.startsWith("Usage: UTLFtoAny [-version]"));
            assertEquals(0, exit);
        }
    }

    @Test
    public void unknownOptionIsReportedAndConversionRuns() throws Exception {
        // The unknown option is reported, yet the remaining arguments still convert normally.
        assertEquals(NAMES, run("", "csv", "-bogus", "-in", "sample.utlf", "name"));
        assertTrue(err.contains("no such option : -bogus"));
    }

    @Test
    public void outFileAndStandardInput() throws Exception {
        File out = temp();
        // "-in -" reads standard input; with -out, standard output stays empty.
        assertEquals("", run(KEYLESS, "csv", "-in", "-", "-out", out.getPath(), "n"));
        assertEquals("x\ny\n", Files.readString(out.toPath()));
    }

    @Test
    public void pathsWithSemicolonsOrNodeDelimiter() throws Exception {
        // ";" separates paths, so "address city" is one path, headed address.city; the path
        // nothing finds no value and gives an empty last field.
        String out = run("", "csv", "-in", "sample.utlf", "-with-header", "name", ";", "address", "city", ";", "nothing");
        assertTrue(out.startsWith("name,address.city,nothing\nAlice,Tokushima,\n"));
        // With -node-delimiter "." each argument is one path split on dots, which must give the
        // same output.
        assertEquals(out, run("", "csv", "-in", "sample.utlf", "-with-header", "-node-delimiter", ".", "name", "address.city", "nothing"));
    }

    @Test
    public void keyColumn() throws Exception {
        // -with-key puts a KEY column first, holding the dict's key.
        assertTrue(run("", "csv", "-in", "sample.utlf", "-with-key", "-with-header", "name").startsWith("KEY,name\nmember,Alice\n"));
    }

    @Test
    public void multiValueHandling() throws Exception {
        // Joined with commas, the field contains a comma and is quoted.
        assertTrue(run("", "csv", "-in", "sample.utlf", "-multi-value-handling", "comma", "tel").startsWith("\"088-111,088-222\"\n"));
        assertTrue(run("", "csv", "-in", "sample.utlf", "-multi-value-handling", "space", "tel").startsWith("088-111 088-222\n"));
        // The unknown mode "tab" is reported, and the values come out joined by a newline, so the
        // field is quoted.
        assertTrue(run("", "csv", "-in", "sample.utlf", "-multi-value-handling", "tab", "tel").startsWith("\"088-111\n088-222\"\n"));
        assertTrue(err.contains("no such mode : tab"));
    }

    @Test
    public void inputThatIsNotUTLF() throws Exception {
        String[][] cases = {
            {"nope", "not XML"},
            {"<utlf date=\"2026-01-01T00:00:00Z\"><list/></utlf>", "unknown element: list"},
            {"<utlf date=\"2026-13-01\"/>", "missing or malformed date"},};
        for (String[] c : cases) {
            run(c[0], "csv", "-in", "-", "n");
            // err is the assertion message, so a failure shows the actual error text.
            assertTrue(err, err.contains("UTLFException: " + c[1]));
            assertNotEquals(0, exit);
        }
    }

    @Test
    public void csvWithHeaderAndOrder() throws Exception {
        // -with-order adds a "#" column counting rows from 1; height is printed with three
        // fraction digits.
        assertEquals("#,name,age,height,address.city\n1,Alice,31,1.625,Tokushima\n2,徳島 花子,27,1.580,\"Naruto, Tokushima\"\n"
                + "3,\"Bob & \"\"Carol\"\" <Ltd>\",45,1.700,Anan\n",
                run("", "csv", "-in", "sample.utlf", "-with-header", "-with-order", "name", ";", "age", ";", "height", ";", "address", "city"));
    }

    @Test
    public void encodeSJIS() throws Exception {
        File out = temp();
        run("", "csv", "-in", "sample.utlf", "-encode", "SJIS", "-out", out.getPath(), "name");
        assertArrayEquals(NAMES.getBytes("Shift_JIS"), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void html() throws Exception {
        String out = run("", "html", "-in", "sample.utlf", "-with-header", "name", ";", "tel");
        assertTrue(out.contains("<title>Members &amp; Guests</title>"));
        assertTrue(out.contains("<h1 align=\"center\">Members &amp; Guests</h1>"));
        // Splitting on "<tr>" gives 5 parts: the text before the first row, then the header row
        // and three data rows.
        assertEquals(5, out.split("<tr>").length);
        assertTrue(out.contains("<thead>\n<tr><th>name</th><th>tel</th></tr>"));
        // &, quotes, < and > are escaped, and the two tel values are joined with <br>.
        assertTrue(out.contains("<td>Bob &amp; &quot;Carol&quot; &lt;Ltd&gt;</td><td>088-555<br>088-666</td>"));
        assertTrue(out.contains("<i>UTLF Working Group at 2026-12-01T09:00:00+09:00</i>"));
    }

    @Test
    public void excel() throws Exception {
        // HSSF reads the xls file from a stream, while XSSF opens the xlsx File directly.
        for (String style : new String[]{"xls", "xlsx"}) {
            File out = temp();
            run("", style, "-in", "sample.utlf", "-with-header", "-out", out.getPath(), "name", ";", "age");
            try (Workbook wb = style.equals("xls") ? new HSSFWorkbook(Files.newInputStream(out.toPath()))
                    : new XSSFWorkbook(out)) {
                Sheet sheet = wb.getSheetAt(0);
                // getLastRowNum is zero-based, so 3 means four rows: the header and three data
                // rows.
                assertEquals(3, sheet.getLastRowNum());
                assertEquals("age", sheet.getRow(0).getCell(1).getStringCellValue());
                Row alice = sheet.getRow(1);
                assertEquals("Alice", alice.getCell(0).getStringCellValue());
                // age must be stored as a numeric cell, not as text.
                assertEquals(31.0, alice.getCell(1).getNumericCellValue(), 0.0);
            }
        }
    }
}
