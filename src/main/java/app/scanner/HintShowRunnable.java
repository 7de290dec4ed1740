/*
 * Shows the host's AI tips image at a left margin derived from the operation bar's width, then
 * hides it again 3000 ms later through the host's handler.
 */
package app.scanner;

import android.support.constraint.ConstraintLayout;
import android.view.View;

public class HintShowRunnable implements Runnable {
    public final PreviewFragment host;

    public HintShowRunnable(PreviewFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) host.aiTipsImage.getLayoutParams();
        // Example: a 400 px bar with a 20 px result for 10 dp gives 100 - 20 = 80 px; a bar not
        // yet laid out has width 0, which makes the margin negative.
        params.leftMargin = host.operationBar.getWidth() / 4 - FileUtils.dpToPxRounded(10.0F);
        host.aiTipsImage.setLayoutParams(params);
        host.aiTipsImage.setVisibility(View.VISIBLE);
        host.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.aiTipsImage.setVisibility(View.GONE);
            }
        }, 3000);
    }
}
