/*
 * Shows the AI tips image in WordPreviewActivity, placed relative to the operation bar, then hides
 * it three seconds later through the activity's handler. The bar's width is read when run
 * executes, so before layout it is 0 and the margin becomes negative.
 */
package app.scanner;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import cn.evledex.cloudscanner.homepage.WordPreviewActivity;

public class HideTipRunnable implements Runnable {
    public final WordPreviewActivity activity;

    public HideTipRunnable(WordPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.aiTipsImage.getLayoutParams();
        // A quarter of the bar's width minus FileUtils.dpToPxRounded(10.0f); a 1080 px bar gives
        // 270 minus that value.
        layoutParams.leftMargin = activity.operationBar.getWidth() / 4 - FileUtils.dpToPxRounded(10.0f);
        activity.aiTipsImage.setLayoutParams(layoutParams);
        activity.aiTipsImage.setVisibility(View.VISIBLE);
        // The hide runs on the activity's handler after 3000 ms.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.aiTipsImage.setVisibility(View.GONE);
            }
        }, 3000L);
    }
}
