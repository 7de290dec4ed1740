/*
 * Runnable that hides the activity's translate layout by setting it GONE, which also frees the
 * space it took; as a view change, it has to run on the main thread.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

public class TranslateLayoutHider implements Runnable{
    public final ScannerDocumentActivity activity;

    public TranslateLayoutHider(ScannerDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.ll_translate_layout).setVisibility(View.GONE);
    }
}
