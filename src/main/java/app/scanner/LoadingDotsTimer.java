/*
 * Countdown timer that animates three loading dots on an AIAnalyseLoadingView. Each tick
 * increments the view's own step counter. Once step reaches the shared threshold, the dots appear
 * one at a time over a four-tick cycle and then all hide again. Finishing the countdown changes
 * nothing.
 */
package app.scanner;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LoadingDotsTimer extends CountDownTimer {
    public final AIAnalyseLoadingView loadingView;
    /**
     * Read on every tick through a Ref.IntRef, so a change to element made by whoever shares it
     * takes effect at the next tick.
     */
    public final Ref.IntRef threshold;

    public LoadingDotsTimer(AIAnalyseLoadingView loadingView, Ref.IntRef threshold, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.loadingView = loadingView;
        this.threshold = threshold;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The counter lives on the view rather than the timer, so it keeps counting from where an
        // earlier timer left it.
        this.loadingView.step = this.loadingView.step + 1;
        if (this.loadingView.step >= threshold.element) {
            // Example with threshold 5: step 5 gives remainder 0 and hides all dots; steps 6, 7
            // and 8 show dot1, dot2 and dot3 in turn; step 9 hides them all again. Below the
            // threshold no visibility changes.
            switch ((this.loadingView.step - threshold.element) % 4) {
                case 1:
                    TextView dot1 = AIAnalyseLoadingView.dot1Of(this.loadingView);
                    // checkNotNullExpressionValue throws if the accessor returns null, so a view
                    // without its dots fails here rather than later.
                    Intrinsics.checkNotNullExpressionValue(dot1, "dot1");
                    dot1.setVisibility(View.VISIBLE);
                    return;
                case 2:
                    TextView dot2 = AIAnalyseLoadingView.dot2Of(this.loadingView);
                    Intrinsics.checkNotNullExpressionValue(dot2, "dot2");
                    dot2.setVisibility(View.VISIBLE);
                    return;
                case 3:
                    TextView dot3 = AIAnalyseLoadingView.dot3Of(this.loadingView);
                    Intrinsics.checkNotNullExpressionValue(dot3, "dot3");
                    dot3.setVisibility(View.VISIBLE);
                    return;
                // Reached for remainder 0 only, since step is at least threshold and the remainder
                // cannot be negative.
                default:
                    dot1 = AIAnalyseLoadingView.dot1Of(this.loadingView);
                    Intrinsics.checkNotNullExpressionValue(dot1, "dot1");
                    dot1.setVisibility(View.INVISIBLE);
                    dot2 = AIAnalyseLoadingView.dot2Of(this.loadingView);
                    Intrinsics.checkNotNullExpressionValue(dot2, "dot2");
                    dot2.setVisibility(View.INVISIBLE);
                    dot3 = AIAnalyseLoadingView.dot3Of(this.loadingView);
                    Intrinsics.checkNotNullExpressionValue(dot3, "dot3");
                    dot3.setVisibility(View.INVISIBLE);
                    return;
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
