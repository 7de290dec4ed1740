/*
 * Notified with one updated document record or a list of them.
 */
package app.scanner;

import java.util.List;

public interface RecordCallback {
    void onRecordUpdated(DocumentRecord2 record);

    void onRecordsUpdated(List<DocumentRecord2> records);
}
