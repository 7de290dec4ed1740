/*
 * Callback with one method that receives a destination File and one that receives an Exception.
 */
package app.scanner;

import java.io.File;

public interface FileResultCallback {
    void onFile(File destFile);
    void onException(Exception e);
}
