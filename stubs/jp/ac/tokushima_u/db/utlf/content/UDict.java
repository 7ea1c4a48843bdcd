// Stand-in for the maker's UTLF library: a dict, keys in document order.
package jp.ac.tokushima_u.db.utlf.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import jp.ac.tokushima_u.db.utlf.UTLFException;

public class UDict extends UObject {

    private final Map<String, List<UObject>> entries = new LinkedHashMap<>();

    /**
     * Reads the child elements of the element as entries: dict, text, integer or real, named by their key attribute ("" without).
     */
    public UDict(Element element) throws UTLFException {
        super("dict", "", null);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                UObject value;
                switch (e.getTagName()) {
                    case "dict":
                        value = new UDict(e);
                        break;
                    case "text":
                    case "integer":
                    case "real":
                        value = new UObject(e.getTagName(), e.getTextContent(), null);
                        break;
                    default:
                        throw new UTLFException("unknown element: " + e.getTagName());
                }
                entries.computeIfAbsent(e.getAttribute("key"), k -> new ArrayList<>()).add(value);
            }
        }
    }

    public Set<String> getKeySet() {
        return entries.keySet();
    }

    public <T> List<T> getObjectList(Class<T> cls, String key) {
        List<T> list = new ArrayList<>();
        for (UObject o : entries.getOrDefault(key, List.of())) {
            if (cls.isInstance(o)) {
                list.add(cls.cast(o));
            }
        }
        return list;
    }

    public boolean isSingleAndNullKeyed() {
        return entries.size() == 1 && entries.containsKey("");
    }

    /**
     * @return the value down the path's nodes, an array where a node has several, or null where it leads nowhere.
     */
    public UObject getNodeObject(UPath path) {
        UObject o = this;
        for (String node : path) {
            List<UObject> values = o.isDict() ? o.asDict().entries.get(node) : null;
            if (values == null) {
                return null;
            }
            o = values.size() == 1 ? values.get(0) : new UObject("array", null, values);
        }
        return o;
    }
}
