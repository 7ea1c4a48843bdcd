// Stand-in for the maker's EDB database handle: a plain stand-in, no server.
package jp.ac.tokushima_u.edb;

public class EDB {

    boolean standalone = false;
    boolean textOperationVerbose = true;

    /**
     * Works without the EDB server.
     */
    public void standalone() {
        this.standalone = true;
    }

    public void setTextOperationVerbose(boolean verbose) {
        this.textOperationVerbose = verbose;
    }
}
