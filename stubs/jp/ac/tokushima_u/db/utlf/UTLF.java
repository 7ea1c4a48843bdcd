// Stand-in for the maker's UTLF library: reads the XML form that README.md shows.
package jp.ac.tokushima_u.db.utlf;

import java.io.IOException;
import java.io.Reader;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import jp.ac.tokushima_u.db.utlf.content.UDict;

public class UTLF {

    private final String title;
    private final OffsetDateTime date;
    private final UDict content;

    /**
     * Reads a document: the root element utlf with the attributes title and date, its child elements the content dict.
     */
    public UTLF(Reader reader) throws UTLFException, IOException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
        } catch (SAXException | ParserConfigurationException ex) {
            throw new UTLFException("not XML: " + ex.getMessage());
        }
        if (!"utlf".equals(root.getTagName())) {
            throw new UTLFException("unknown element: " + root.getTagName());
        }
        title = root.getAttribute("title");
        try {
            date = OffsetDateTime.parse(root.getAttribute("date"));
        } catch (DateTimeParseException ex) {
            throw new UTLFException("missing or malformed date: '" + root.getAttribute("date") + "'");
        }
        content = new UDict(root);
    }

    public String getTitle() {
        return title;
    }

    public OffsetDateTime getDate() {
        return date;
    }

    public UDict getContentDict() {
        return content;
    }
}
