// Stand-in for the maker's UTLF library: one value.
package jp.ac.tokushima_u.db.utlf.content;

import java.util.List;

public class UObject {

    final String type; // text, integer, real, dict, or array for several values
    final String text;
    final List<UObject> array;

    UObject(String type, String text, List<UObject> array) {
        this.type = type;
        this.text = text;
        this.array = array;
    }

    public boolean isArray() {
        return "array".equals(type);
    }

    public List<UObject> asArray() {
        return array;
    }

    public boolean isInteger() {
        return "integer".equals(type);
    }

    public UObject asInteger() {
        return this;
    }

    public long getInteger(long dflt) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    public boolean isReal() {
        return "real".equals(type);
    }

    public UObject asReal() {
        return this;
    }

    public double getReal(double dflt) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    public boolean isDict() {
        return this instanceof UDict;
    }

    public UDict asDict() {
        return (UDict) this;
    }

    public String getText() {
        return text;
    }
}
