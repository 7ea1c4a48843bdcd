// Stand-in for the maker's EDB library: the HTML document.
package jp.ac.tokushima_u.edb.doc;

import jp.ac.tokushima_u.edb.EdbDoc;

public class HTML extends EdbDoc {

    public static final EdbDoc.Content HorizontalRule = new EdbDoc.Content();

    public static class Attr {

        final String name;
        final String value;

        public Attr(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void printStart(String title) {
        pw.print("<!DOCTYPE html>\n<html>\n<head><title>" + escape(title) + "</title></head>\n<body>\n");
    }

    @Override
    public void print(EdbDoc.Content content) {
        pw.print(html(content));
    }

    private String html(EdbDoc.Content content) {
        if (content == HorizontalRule) {
            return "<hr>\n";
        }
        if (!(content instanceof EdbDoc.Container)) {
            return escape(content.getText()).replace("\n", "<br>");
        }
        EdbDoc.Container c = (EdbDoc.Container) content;
        String inner = "";
        for (EdbDoc.Content cc : c.contents) {
            inner += html(cc);
        }
        if (c.type == null) {
            return inner;
        }
        switch (c.type) {
            case TableHead:
                return "<thead>\n" + inner.replace("td>", "th>") + "</thead>\n";
            case TableBody:
                return "<tbody>\n" + inner + "</tbody>\n";
            case TableRow:
                return "<tr>" + inner + "</tr>\n";
            case TableCell:
                return "<td>" + inner + "</td>";
            case Heading:
                String attrs = "";
                for (Attr a : c.attrs) {
                    attrs += " " + a.name + "=\"" + escape(a.value) + "\"";
                }
                return "<h" + c.level + attrs + ">" + inner + "</h" + c.level + ">\n";
            default:
                for (EdbDoc.TextShape s : c.shapes) {
                    inner = "<i>" + inner + "</i>";
                }
                return "<div>" + inner + "</div>\n";
        }
    }

    @Override
    public void printEnd() {
        pw.print("</body>\n</html>\n");
        pw.flush();
    }
}
