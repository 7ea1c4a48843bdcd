// Stand-in for the maker's EDB library: the Excel 97-2003 document, made with Apache POI.
package jp.ac.tokushima_u.edb.doc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import jp.ac.tokushima_u.edb.EdbDoc;

public class XLS extends EdbDoc {

    private final Workbook workbook = createWorkbook();
    private final Sheet sheet = workbook.createSheet();

    protected Workbook createWorkbook() {
        return new HSSFWorkbook();
    }

    /**
     * A sheet row a table row: numbers as numeric cells, all else as string cells.
     */
    @Override
    protected void printRow(List<EdbDoc.Content> cells) {
        Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
        for (int i = 0; i < cells.size(); ++i) {
            Cell cell = row.createCell(i);
            Number number = cells.get(i).getNumber();
            if (number != null) {
                cell.setCellValue(number.doubleValue());
            } else {
                cell.setCellValue(cells.get(i).getText());
            }
        }
    }

    /**
     * Writes the workbook's bytes through the PrintWriter, each byte as the char of the same value.
     */
    @Override
    public void printEnd() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        workbook.write(bytes);
        for (byte b : bytes.toByteArray()) {
            pw.write(b & 0xff);
        }
        pw.flush();
    }
}
