/*
 * Mutable per-item state holding a mode (default 1), two flags and scan data.
 */
package app.scanner;

public class ItemViewState {

    public int mode = 1;
    public boolean enabled;

    public boolean checked;
    public ScanImage info;

    public ScanWordTask primaryImage;
    public ScanWordTask secondaryImage;
}
