/*
 * Mutable single-slot holder for one ScanWordTask reference, kept in a public field.
 */
package app.scanner;

/**
 * 持有一个 ScanWordTask
 */
public class ItemHolder {
    public ScanWordTask value;

    public ItemHolder(ScanWordTask scanWordTask) {
        this.value = scanWordTask;
    }
}
