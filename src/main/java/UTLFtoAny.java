/*
 * Command-line converter that reads one UTLF document and writes the values at chosen paths as a
 * table in CSV, XLS, XLSX or HTML. main sets up UTF-8 console streams and a standalone EDB, parses
 * arguments into the shared static opConfig, then opens the output and input streams and hands
 * them to the stream-level opPrint. That opPrint turns the remaining arguments into paths, loads
 * the UTLF content dictionary and wraps a style-specific EdbPrint in a Page. It then emits one
 * table block per top-level key through the list-level opPrint, which uses opCreateObject to turn
 * each value into document content.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jp.ac.tokushima_u.db.common.ChronoUtility;
import jp.ac.tokushima_u.db.common.IOUtility;
import jp.ac.tokushima_u.db.common.TextUtility;
import jp.ac.tokushima_u.db.utlf.UTLF;
import jp.ac.tokushima_u.db.utlf.UTLFException;
import jp.ac.tokushima_u.db.utlf.content.UDict;
import jp.ac.tokushima_u.db.utlf.content.UObject;
import jp.ac.tokushima_u.db.utlf.content.UPath;
import jp.ac.tokushima_u.edb.EDB;
import jp.ac.tokushima_u.edb.EdbDoc;
import jp.ac.tokushima_u.edb.EdbFile;
import jp.ac.tokushima_u.edb.EdbPrint;
import jp.ac.tokushima_u.edb.doc.CSV;
import jp.ac.tokushima_u.edb.doc.HTML;
import jp.ac.tokushima_u.edb.doc.XLS;
import jp.ac.tokushima_u.edb.doc.XLSX;

public class UTLFtoAny {

    static final String UTLFtoAny_dist_DIR = "http://dist.example/dist/EDB/Java/UTLFtoAny";
    static final String UTLFtoAny_dist_URL = UTLFtoAny_dist_DIR + "/UTLFtoAny.jar";
    static final String UTLFtoAny_dist_VER = UTLFtoAny_dist_DIR + "/UTLFtoAny.version";
    static final double UTLFtoAny_VERSION = 1.0;

    /**
     * Parsed options shared by every helper below; main must assign it before any of them runs,
     * since they read it without a null check.
     */
    static Config opConfig;

    /**
     * Standalone EDB instance created in main and passed to every EdbPrint and EdbDoc factory
     * call.
     */
    static EDB edb;

    /**
     * 抽出するpathListをargsから生成します。
     *
     * @param args ノード名 (";" 終端)
     */
    static List<UPath> parsePathList(List<String> args) {
        List<UPath> pathList = new ArrayList<>();
        UPath path = null;
        // With a delimiter, each argument is a complete path; for example, with "." the argument
        // "a.b" becomes the path a, b. Pattern.quote makes the delimiter match literally rather
        // than as a regex.
        if (opConfig.nodeDelimiter != null) {
            for (String pn : args) {
                pathList.add(new UPath(pn.split(Pattern.quote(opConfig.nodeDelimiter))));
            }
        } else {
            // Without a delimiter, each argument is one node and ";" ends a path. For example, "a
            // b ; c" gives the paths [a,b] and [c], and two ";" in a row give an empty path.
            for (String kn : args) {
                if (path == null) {
                    path = new UPath();
                }
                if (";".equals(kn)) {
                    pathList.add(path);
                    path = null;
                } else {
                    path = new UPath(path, kn);
                }
            }
            // A final path not followed by ";" is still kept, so the terminator on the last path
            // is optional.
            if (path != null) {
                pathList.add(path);
            }
        }
        return pathList;
    }

    static Writer createWriter(String fn) throws UnsupportedEncodingException, FileNotFoundException {
        // An invalid name or "-" selects standard output. Only a real file name is echoed to
        // stderr, so stdout stays free for data.
        if (TextUtility.textIsValid(fn) && !"-".equals(fn)) {
            System.err.print("\tOUT: " + fn + "\n");
            return IOUtility.openWriter(new File(fn), opConfig.encode);
        } else {
            // Both branches encode with the -encode option, which defaults to UTF-8.
            return new OutputStreamWriter(System.out, opConfig.encode);
        }
    }

    static PrintStream openForPrint(String fn) throws UnsupportedEncodingException, FileNotFoundException {
        if (TextUtility.textIsValid(fn) && !"-".equals(fn)) {
            System.err.print("\tOUT: " + fn + "\n");
            return EdbFile.openPrintStream(new File(fn));
        } else {
            return new PrintStream(System.out);
        }
    }

    static Reader createReader(String fn) throws UnsupportedEncodingException, FileNotFoundException {
        if (TextUtility.textIsValid(fn) && !"-".equals(fn)) {
            System.err.print("\tIN: " + fn + "\n");
            // Input is always decoded as UTF-8; the -encode option affects only output.
            return new InputStreamReader(EdbFile.openForRead(new File(fn)), "UTF-8");
        } else {
            return new InputStreamReader(System.in, "UTF-8");
        }
    }

    static Writer createWriter(File file) throws UnsupportedEncodingException, FileNotFoundException {
        return IOUtility.openWriter(file, opConfig.encode);
    }

    static PrintStream openForPrint(File file) throws UnsupportedEncodingException, FileNotFoundException {
        return EdbFile.openPrintStream(file);
    }

    static Reader createReader(File file) throws UnsupportedEncodingException, FileNotFoundException {
        return new InputStreamReader(EdbFile.openForRead(file), "UTF-8");
    }

    static enum STYLE {
        HTML, CSV, XLS, XLSX,};

    // ************************************************
    // 出力メソッド
    // ************************************************
    static class Page {

        STYLE style;
        EdbPrint ep;
        PrintWriter pw;

        Page(STYLE s) {
            this.style = s;
        }

        void print(EdbDoc.Content... cons) {
            this.ep.print(cons);
        }
    }

    /**
     * Converts one UTLF value into document content. Null becomes a blank text, and arrays
     * recurse, joining their items with the separator set by -multi-value-handling.
     */
    static EdbDoc.Content opCreateObject(UObject o) {
        if (o == null) {
            return EdbDoc.Text.Blank;
        } else if (o.isArray()) {
            EdbDoc.Container container = new EdbDoc.Container();
            for (UObject oo : o.asArray()) {
                // The separator is added only once the container already holds something, so it
                // falls between items. For example, [1,2] in COMMA mode becomes 1 , 2 with no
                // leading or trailing comma.
                if (container.hasContent()) {
                    switch (opConfig.multiValueHandling) {
                        case CR:
                            container.add(new EdbDoc.Text("\n"));
                            break;
                        case COMMA:
                            container.add(new EdbDoc.Text(","));
                            break;
                        case SPACE:
                            container.add(new EdbDoc.Text(" "));
                            break;
                    }
                }
                container.add(opCreateObject(oo));
            }
            return container;
        } else if (o.isInteger()) {
            return new EdbDoc.IntegerText(o.asInteger().getInteger(0L));
        } else if (o.isReal()) {
            return new EdbDoc.RealText(3, o.asReal().getReal(0.0));
        } else {
            return new EdbDoc.Text(o.getText());
        }
    }

    /**
     * Prints one table section for a list of values that share a key: an optional header row, then
     * one body row per value.
     */
    static void opPrint(Page page, String key, List<UObject> list, List<UPath> pathList) {
        // The header is printed on every call, so a dictionary with several keys repeats it above
        // each key's block.
        if (opConfig.withHeader) {
            EdbDoc.Container row = EdbDoc.createTableRow();
            if (opConfig.withOrder) {
                row.add(EdbDoc.createCell("#"));
            }
            if (opConfig.withKey) {
                row.add(EdbDoc.createCell("KEY"));
            }
            for (UPath path : pathList) {
                String nv = "";
                // Joins the path's nodes with "." to make the column title. For example, [a,b]
                // gives "a.b"; no dot is added before the first node because nv starts empty.
                for (String kn : path) {
                    if (TextUtility.textIsValid(nv)) {
                        nv += ".";
                    }
                    nv += kn;
                }
                row.add(EdbDoc.createCell(nv));
            }
            page.print(row.enclosedBy(EdbDoc.CT.TableHead));
        }
        EdbDoc.Container body = EdbDoc.createTableBody();
        // The order counter is local, so the numbering restarts at 1 for each key's block.
        int no = 0;
        for (UObject uo : list) {
            EdbDoc.Container row = EdbDoc.createTableRow();
            if (opConfig.withOrder) {
                row.add(EdbDoc.createCell(new EdbDoc.IntegerText(++no)));
            }
            if (opConfig.withKey) {
                row.add(EdbDoc.createCell(key));
            }
            // Dictionary values get one cell per requested path, and a null lookup result becomes
            // a blank cell. Any other value fills a single cell no matter how many paths were
            // given.
            if (uo.isDict()) {
                UDict dict = uo.asDict();
                if (dict != null) {
                    for (UPath path : pathList) {
                        row.add(EdbDoc.createCell(opCreateObject(dict.getNodeObject(path))));
                    }
                }
            } else {
                row.add(EdbDoc.createCell(opCreateObject(uo)));
            }
            body.add(row);
        }
        page.print(body);
    }

    /**
     * Emits one block per top-level key of the content dictionary, using that key for the KEY
     * column.
     */
    private static void opPrint(Page page, UDict dict, List<UPath> pathList) {
        for (String kn : dict.getKeySet()) {
            opPrint(page, kn, dict.getObjectList(UObject.class, kn), pathList);
        }
    }

    /**
     * Drives a full conversion: set up the style's printer, open the table, print the rows, close
     * the table and finish the document. The closing steps must match the opening ones for the
     * same style.
     */
    static void opPrint(STYLE style, PrintStream dst, Reader src, List<String> rargs) throws UTLFException, IOException, URISyntaxException {
        List<UPath> pathList = parsePathList(rargs);
        UTLF utlf = new UTLF(src);
        UDict dict = utlf.getContentDict();
        Page page = new Page(style);
        switch (page.style) {
            case HTML:
                // HTML and CSV are encoded with the -encode option. XLS and XLSX writers below are
                // fixed to ISO-8859-1 and use the SPREADSHEET layout instead of STANDARD.
                page.pw = new PrintWriter(new OutputStreamWriter(dst, opConfig.encode));
                // Only HTML gets a page title, a centered level-1 heading and a rule before the
                // table.
                page.ep = EdbPrint.getInstance(edb, "STANDARD",
                        EdbDoc.getInstance(edb, HTML.class, page.pw)
                );
                page.ep.printStart(utlf.getTitle());
                page.ep.print(
                        EdbDoc.createHeading(1, utlf.getTitle(), new HTML.Attr("align", "center"))
                );
                page.ep.print(HTML.HorizontalRule);
                break;
            case XLS:
                page.pw = new PrintWriter(new OutputStreamWriter(dst, "ISO-8859-1"));
                page.ep = EdbPrint.getInstance(edb, "SPREADSHEET",
                        EdbDoc.getInstance(edb, XLS.class, page.pw)
                );
                page.ep.printStart();
                break;
            case XLSX:
                page.pw = new PrintWriter(new OutputStreamWriter(dst, "ISO-8859-1"));
                page.ep = EdbPrint.getInstance(edb, "SPREADSHEET",
                        EdbDoc.getInstance(edb, XLSX.class, page.pw)
                );
                page.ep.printStart();
                break;
            default:
                page.pw = new PrintWriter(new OutputStreamWriter(dst, opConfig.encode));
                page.ep = EdbPrint.getInstance(edb, "SPREADSHEET",
                        EdbDoc.getInstance(edb, CSV.class, page.pw)
                );
                page.ep.printStart();
                break;
        }
        switch (page.style) {
            case HTML:
                // HTML opens its table with raw markup, while the other styles go through
                // tableStart. The closing switch further down pairs "</table>" with this and
                // tableEnd with tableStart.
                page.ep.puts("<table width=\"100%\" border=\"1\" cellspacing=\"0\" cellpadding=\"2\" style=\"font-size:small\">\n");
                break;
            default:
                page.ep.tableStart(0, 0);
                break;
        }
        // A dictionary holding only the empty key is treated as a plain list, so every row gets ""
        // as its key.
        if (dict.isSingleAndNullKeyed()) {
            opPrint(page, "", dict.getObjectList(UObject.class, ""), pathList);
        } else {
            opPrint(page, dict, pathList);
        }
        switch (page.style) {
            case HTML:
                page.ep.puts("</table>\n");
                break;
            default:
                page.ep.tableEnd();
                break;
        }
        switch (page.style) {
            case HTML:
                page.ep.print(HTML.HorizontalRule);
                // Only HTML gets a footer, which holds the document date in ISO 8601 form.
                page.ep.print(
                        EdbDoc.createBlock("UTLF Working Group at " + ChronoUtility.dateTimeToISO8601(utlf.getDate()),
                                EdbDoc.TextShape.Italic)
                );
                break;
            default:
                break;
        }
        // printEnd must run before the flush so the renderer's closing output also reaches the
        // stream.
        page.ep.printEnd();
        if (page.pw != null) {
            page.pw.flush();
        }
    }

    // ************************************************
    // コマンド
    // ************************************************
    private static void usage_and_exit() {
        // Usage lines are written to stderr, and the process then exits with status 0.
        String usages[] = {
            "Usage: UTLFtoAny [-version]",
            "Usage: UTLFtoAny <style> [<options>] <path> [<path> [...]]",
            "\tstyle:",
            "\t \tcsv ... comma separated values",
            "\t \txls ... for Microsoft Excel (xls)",
            "\t \txlsx ... for Microsoft Excel (xlsx)",
            "\t \thtml ... hyper text markup language",
            "\tpath:",
            "\t \tcolumns to be extracted (terminated by ';' )",
            "\toptions:",
            "\t\t-in <filename>.utlf ... source file ( '-' is for standard input)",
            "\t\t-out <filename> ... output file ( '-' is for standard output)",
            "\t\t-encode <enc> ... encoding (e.g. UTF-8, SJIS)",
            "\t \t-with-order ... turn on/off printing ordering number.",
            "\t \t-with-header ... turn on/off printing header.",
            "\t \t-with-key ... turn on/off printing header (dict only).",
            "\t \t-node-delimiter <delimiter> ... node delimiter.",
            "\t \t-multi-value-handling <mode> ... mode (cr, comma, space).",
            "More details is shown in",
            "\thttp://dist.example/dist/EDB/Java/UTLFtoAny/usage.html",};
        for (String s : usages) {
            System.err.println(s);
        }
        System.exit(0);
    }

    static enum MVH {
        CR, COMMA, SPACE
    };

    /**
     * Command-line state. Option flags toggle each time they appear, and value options take the
     * following argument.
     */
    static class Config {

        /**
         * Toggles like the other switches; when false, main writes one blank line to stderr at the
         * end.
         */
        boolean quiet = false;
        // CMD
        String style = "";
        String dir = null;
        String src = null;
        String dst = null;
        String encode = "UTF-8";
        String nodeDelimiter = null;
        boolean withKey = false;
        boolean withOrder = false;
        boolean withHeader = false;
        /**
         * CR is the default, so array items go on separate lines unless another mode is chosen.
         */
        MVH multiValueHandling = MVH.CR;
        // Others
        List<String> rargs = new ArrayList<>();

        Config(final String[] args) {
            for (int i = 0; i < args.length; ++i) {
                if ("-quiet".equals(args[i])) {
                    // Each occurrence flips the flag, so giving "-quiet" twice turns it back off;
                    // the same holds for the three -with options.
                    this.quiet = !this.quiet;
                } else if ("-dir".equals(args[i]) && i + 1 < args.length) {
                    this.dir = args[++i];
                } else if ("-in".equals(args[i]) && i + 1 < args.length) {
                    this.src = args[++i];
                } else if ("-out".equals(args[i]) && i + 1 < args.length) {
                    this.dst = args[++i];
                } else if ("-encode".equals(args[i]) && i + 1 < args.length) {
                    this.encode = args[++i];
                } else if ("-node-delimiter".equals(args[i]) && i + 1 < args.length) {
                    this.nodeDelimiter = args[++i];
                } else if ("-with-order".equals(args[i])) {
                    this.withOrder = !this.withOrder;
                } else if ("-with-key".equals(args[i])) {
                    this.withKey = !this.withKey;
                } else if ("-with-header".equals(args[i])) {
                    this.withHeader = !this.withHeader;
                } else if ("-multi-value-handling".equals(args[i]) && i + 1 < args.length) {
                    // The mode is read with ++i, so an unknown mode word is used up here rather
                    // than kept as a path. The error then prints the mode word, and the previous
                    // mode stays in effect.
                    String mode = args[++i];
                    if ("cr".equals(mode)) {
                        this.multiValueHandling = MVH.CR;
                    } else if ("comma".equals(mode)) {
                        this.multiValueHandling = MVH.COMMA;
                    } else if ("space".equals(mode)) {
                        this.multiValueHandling = MVH.SPACE;
                    } else {
                        System.err.println("no such mode : " + args[i]);
                    }
                } else if (args[i].startsWith("-")) {
                    System.err.println("no such option : " + args[i]);
                } else {
                    this.rargs.add(args[i]);
                }
            }
            // Options may appear anywhere, because the style is simply the first word left after
            // option parsing.
            style = rargs.isEmpty() ? "" : rargs.remove(0);
        }
    }

    /**
     * java -jar UTLFtoAny/UTLFtoAny.jar [-quiet]
     */
    public static void main(String[] args) throws Exception {
        try {
            // Rewraps both console streams as autoflushing UTF-8, so messages and stdout output do
            // not depend on the platform's default charset.
            System.setOut(new PrintStream(System.out, true, "UTF-8"));
            System.setErr(new PrintStream(System.err, true, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            System.err.println(ex);
        }
        // "-version" is recognised only as the first argument and exits before any other parsing.
        if (args.length >= 1 && args[0].equals("-version")) {
            System.out.println(Double.toString(UTLFtoAny_VERSION));
            System.exit(0);
        }
        if (args.length == 0) {
            usage_and_exit();
        }
        // The EDB is created before Config and before any output, because the printers built in
        // opPrint take it as an argument.
        edb = new EDB();
        edb.standalone();
        edb.setTextOperationVerbose(false);
        opConfig = new Config(args);
        // An empty style means that only options were given, so the usage is shown.
        if (!TextUtility.textIsValid(opConfig.style)) {
            usage_and_exit();
        }
        // Each accepted style opens the output as a PrintStream ("-" or no -out means stdout) and
        // the input as a UTF-8 reader ("-" or no -in means stdin).
        switch (opConfig.style) {
            case "csv":
                opPrint(STYLE.CSV, openForPrint(opConfig.dst), createReader(opConfig.src), opConfig.rargs);
                break;
            case "xls":
                opPrint(STYLE.XLS, openForPrint(opConfig.dst), createReader(opConfig.src), opConfig.rargs);
                break;
            case "xlsx":
                opPrint(STYLE.XLSX, openForPrint(opConfig.dst), createReader(opConfig.src), opConfig.rargs);
                break;
            case "html":
                opPrint(STYLE.HTML, openForPrint(opConfig.dst), createReader(opConfig.src), opConfig.rargs);
                break;
            default:
                usage_and_exit();
                break;
        }
        if (!opConfig.quiet) {
            System.err.println();
        }
        // Exits with status 0 even after output, ending the process explicitly.
        System.exit(0);
    }
}
