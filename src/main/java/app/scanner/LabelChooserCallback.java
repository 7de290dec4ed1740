package app.scanner;

import java.util.ArrayList;

/**
 * Receives the pages once they are ready for the next step (label choice, sorting, saving).
 */
public interface LabelChooserCallback {
    void onResult(ArrayList<ScanImage> list);
}
