// Stand-in for the maker's library jp.ac.tokushima_u.db.common.
package jp.ac.tokushima_u.db.common;

public class TextUtility {

    /**
     * @return true for a non-null, non-empty string.
     */
    public static boolean textIsValid(String text) {
        return text != null && !text.isEmpty();
    }
}
