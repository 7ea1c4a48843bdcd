// Stand-in for the maker's EDB library: file opening.
package jp.ac.tokushima_u.edb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

public class EdbFile {

    public static PrintStream openPrintStream(File file) throws FileNotFoundException {
        return new PrintStream(new FileOutputStream(file));
    }

    public static InputStream openForRead(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
