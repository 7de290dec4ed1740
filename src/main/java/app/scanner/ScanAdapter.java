/*
 * A Section built from a BoxInput that adds nothing to its parent.
 */
package app.scanner;

public class ScanAdapter extends Section {
    public ScanAdapter(BoxInput sm) {
        super(sm);
    }
}
