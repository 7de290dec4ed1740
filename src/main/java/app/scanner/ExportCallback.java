/*
 * Callback receiving a contact user list with a string, plus a clear request.
 */
package app.scanner;

import java.util.List;

public interface ExportCallback {
    void onResult(List<ContactUser> contactUserList, String str);

    void clear();
}
