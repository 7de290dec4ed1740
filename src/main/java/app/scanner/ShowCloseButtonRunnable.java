/*
 * Shows the activity's aiTipsImage with a 10dp left margin, then uses the activity's handler to
 * hide it again three seconds later.
 */
package app.scanner;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import cn.evledex.cloudscanner.homepage.TextPreviewActivity;

public class ShowCloseButtonRunnable implements Runnable {

    public final TextPreviewActivity activity;

    @Override
    public void run() {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) this.activity.aiTipsImage.getLayoutParams();
        // Margins are in pixels, so the dp value is converted first. The layout params must be
        // ConstraintLayout params, or the cast throws.
        params.leftMargin = FileUtils.dpToPxRounded(10.0F);
        this.activity.aiTipsImage.setLayoutParams(params);
        this.activity.aiTipsImage.setVisibility(View.VISIBLE);
        this.activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowCloseButtonRunnable.this.activity.aiTipsImage.setVisibility(View.GONE);
            }
        }, 3000L);
    }

    public ShowCloseButtonRunnable(TextPreviewActivity activity) {
        this.activity = activity;
    }
}
