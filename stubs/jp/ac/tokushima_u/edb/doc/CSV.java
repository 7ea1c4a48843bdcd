// Stand-in for the maker's EDB library: the CSV document (RFC 4180).
package jp.ac.tokushima_u.edb.doc;

import java.util.List;
import java.util.StringJoiner;

import jp.ac.tokushima_u.edb.EdbDoc;

public class CSV extends EdbDoc {

    @Override
    protected void printRow(List<EdbDoc.Content> cells) {
        StringJoiner line = new StringJoiner(",");
        for (EdbDoc.Content c : cells) {
            String text = c.getText();
            if (text.matches("(?s).*[,\"\r\n].*")) {
                text = "\"" + text.replace("\"", "\"\"") + "\"";
            }
            line.add(text);
        }
        pw.print(line + "\n");
    }
}
