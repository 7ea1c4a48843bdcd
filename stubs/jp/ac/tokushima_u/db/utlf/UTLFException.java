// Stand-in for the maker's UTLF library: a document that can't be read.
package jp.ac.tokushima_u.db.utlf;

public class UTLFException extends Exception {

    public UTLFException(String message) {
        super(message);
    }
}
