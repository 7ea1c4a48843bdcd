// Stand-in for the maker's EDB library: prints onto an EdbDoc.
package jp.ac.tokushima_u.edb;

import java.io.IOException;

public class EdbPrint {

    private final EdbDoc doc;

    private EdbPrint(EdbDoc doc) {
        this.doc = doc;
    }

    public static EdbPrint getInstance(EDB edb, String style, EdbDoc doc) {
        return new EdbPrint(doc);
    }

    public void printStart() {
        doc.printStart(null);
    }

    public void printStart(String title) {
        doc.printStart(title);
    }

    public void print(EdbDoc.Content... cons) {
        for (EdbDoc.Content c : cons) {
            doc.print(c);
        }
    }

    public void puts(String text) {
        doc.puts(text);
    }

    public void tableStart(int rows, int columns) {
        doc.tableStart(rows, columns);
    }

    public void tableEnd() {
        doc.tableEnd();
    }

    public void printEnd() throws IOException {
        doc.printEnd();
    }
}
