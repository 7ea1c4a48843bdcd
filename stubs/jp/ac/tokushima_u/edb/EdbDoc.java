// Stand-in for the maker's EDB library: a document of one style and its contents.
package jp.ac.tokushima_u.edb;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.ac.tokushima_u.edb.doc.HTML;

public abstract class EdbDoc {

    protected PrintWriter pw;

    public static enum CT {
        TableHead, TableBody, TableRow, TableCell, Heading, Block
    };

    public static enum TextShape {
        Italic
    };

    public static class Content {

        public String getText() {
            return "";
        }

        /**
         * @return the number that the content holds, or null.
         */
        public Number getNumber() {
            return null;
        }
    }

    public static class Text extends Content {

        public static final Text Blank = new Text("");
        final String text;
        Number number;

        public Text(String text) {
            this.text = text == null ? "" : text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public Number getNumber() {
            return number;
        }
    }

    public static class IntegerText extends Text {

        public IntegerText(long value) {
            super(Long.toString(value));
            number = value;
        }
    }

    public static class RealText extends Text {

        public RealText(int fractionDigits, double value) {
            super(String.format(Locale.ROOT, "%." + fractionDigits + "f", value));
            number = value;
        }
    }

    public static class Container extends Content {

        public final CT type;
        public final List<Content> contents = new ArrayList<>();
        public int level;
        public HTML.Attr[] attrs = {};
        public TextShape[] shapes = {};

        public Container() {
            this(null);
        }

        public Container(CT type) {
            this.type = type;
        }

        public Container add(Content content) {
            contents.add(content);
            return this;
        }

        public boolean hasContent() {
            return !contents.isEmpty();
        }

        public Container enclosedBy(CT type) {
            return new Container(type).add(this);
        }

        @Override
        public String getText() {
            String text = "";
            for (Content c : contents) {
                text += c.getText();
            }
            return text;
        }

        @Override
        public Number getNumber() {
            return contents.size() == 1 ? contents.get(0).getNumber() : null;
        }
    }

    public static Container createTableRow() {
        return new Container(CT.TableRow);
    }

    public static Container createTableBody() {
        return new Container(CT.TableBody);
    }

    public static Container createCell(String text) {
        return createCell(new Text(text));
    }

    public static Container createCell(Content content) {
        return new Container(CT.TableCell).add(content);
    }

    public static Container createHeading(int level, String text, HTML.Attr... attrs) {
        Container heading = new Container(CT.Heading).add(new Text(text));
        heading.level = level;
        heading.attrs = attrs;
        return heading;
    }

    public static Container createBlock(String text, TextShape... shapes) {
        Container block = new Container(CT.Block).add(new Text(text));
        block.shapes = shapes;
        return block;
    }

    public static EdbDoc getInstance(EDB edb, Class<? extends EdbDoc> cls, PrintWriter pw) {
        try {
            EdbDoc doc = cls.getConstructor().newInstance();
            doc.pw = pw;
            return doc;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(cls.getName(), ex);
        }
    }

    public void printStart(String title) {
    }

    /**
     * Prints each table row within the content through printRow.
     */
    public void print(Content content) {
        if (content instanceof Container) {
            Container c = (Container) content;
            if (c.type == CT.TableRow) {
                printRow(c.contents);
            } else {
                for (Content cc : c.contents) {
                    print(cc);
                }
            }
        }
    }

    protected void printRow(List<Content> cells) {
    }

    public void puts(String text) {
        pw.print(text);
    }

    /**
     * A bare table needs no mark of its start or end.
     */
    public void tableStart(int rows, int columns) {
    }

    public void tableEnd() {
    }

    public void printEnd() throws IOException {
        pw.flush();
    }
}
