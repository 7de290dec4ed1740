/*
 * Single-method source of a list of files.
 */
package app.scanner;

import java.io.File;
import java.util.List;

public interface FileListProvider {
    public List<File> listFiles();
}
