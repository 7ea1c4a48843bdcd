// Stand-in for the maker's library jp.ac.tokushima_u.db.common.
package jp.ac.tokushima_u.db.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class IOUtility {

    /**
     * @return a Writer on the file in the encoding.
     */
    public static Writer openWriter(File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
        return new OutputStreamWriter(new FileOutputStream(file), encoding);
    }
}
