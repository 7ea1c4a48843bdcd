// Stand-in for the maker's EDB library: the Excel 2007 (xlsx) document, made with Apache POI.
package jp.ac.tokushima_u.edb.doc;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XLSX extends XLS {

    @Override
    protected Workbook createWorkbook() {
        return new XSSFWorkbook();
    }
}
