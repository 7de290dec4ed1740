/*
 * Loading overlay that plays a looping Lottie animation, fades in three lines and a text row, and
 * runs a dots timer while shown. Child views are found through lazy delegates, so each lookup
 * happens on first use, after the constructor has inflated the layout. setVisibility drives
 * everything: VISIBLE hides the children, restarts the fades and replaces the timer, while any
 * other value stops the animation and the timer. Detaching from the window also cancels the timer.
 * The static dot accessors hand the private dot views to LoadingDotsTimer, which receives this
 * view.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.LoadingDotsTimer;

import cn.evledex.cloudscanner.R;

import com.airbnb.lottie.LottieAnimationView;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;


public final class AIAnalyseLoadingView extends FrameLayout {

    /**
     * Field initializers run before the constructor inflates the layout; wrapping findViewById in
     * lazy defers the lookup until the layout exists.
     */
    public final Lazy dot1$delegate = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            return findViewById(R.id.dot_1);
        }
    });
    public final Lazy dot2$delegate = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            return findViewById(R.id.dot_2);
        }
    });
    public final Lazy dot3$delegate = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            return findViewById(R.id.dot_3);
        }
    });
    public final Lazy line1$delegate;
    public final Lazy line2$delegate;
    public final Lazy line3$delegate;
    public final Lazy llText$delegate;
    public final Lazy lottieAnimationView$delegate;
    /**
     * Set to true in the constructor; chooses between the staggered four-step fade and fading only
     * the text row.
     */
    public boolean shouldAnimate;
    /**
     * Reset to 0 each time the view becomes visible, just before a new timer is created.
     */
    public int step;
    /**
     * At most one timer is live, because the old one is cancelled before replacement, on hide and
     * on detach.
     */
    public CountDownTimer timer;

    /**
     * Passing mask 2 makes the four-argument constructor substitute null for the attribute set.
     */
    public AIAnalyseLoadingView(Context context) {
        this(context, null, 2, null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // maxLength is a mutable holder handed to the timer: 5 on the animated path and 1 on the
        // plain one.
        super.setVisibility(visibility);
        Ref.IntRef maxLength = new Ref.IntRef();
        maxLength.element = 5;
        if (visibility == View.VISIBLE) {
            // Every child is hidden first, so each call to show replays the fades from nothing;
            // the dots stay hidden here.
            getLottieAnimationView().playAnimation();
            getLine1().setVisibility(View.INVISIBLE);
            getLine2().setVisibility(View.INVISIBLE);
            getLine3().setVisibility(View.INVISIBLE);
            getLlText().setVisibility(View.INVISIBLE);
            getDot1().setVisibility(View.INVISIBLE);
            getDot2().setVisibility(View.INVISIBLE);
            getDot3().setVisibility(View.INVISIBLE);
            if (this.shouldAnimate) {
                // Offsets of 300, 600, 900 and 1200 ms, each with a 300 ms fade, reveal the rows
                // one after another; the text row finishes at 1500 ms.
                fadeIn(getLine1(), 300);
                fadeIn(getLine2(), 600L);
                fadeIn(getLine3(), 900L);
                fadeIn(getLlText(), 1200L);
            } else {
                // Without animation the lines are removed from layout (GONE) and only the text
                // row fades in.
                getLine1().setVisibility(View.GONE);
                getLine2().setVisibility(View.GONE);
                getLine3().setVisibility(View.GONE);
                fadeIn(getLlText(), 300);
                maxLength.element = 1;
            }
            // Cancelling first keeps repeated VISIBLE calls from leaving several timers running.
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.step = 0;
            this.timer = new LoadingDotsTimer(this, maxLength, Long.MAX_VALUE, 300);
            this.timer.start();
        } else {
            // INVISIBLE and GONE both land here and stop the animation and the timer.
            getLottieAnimationView().cancelAnimation();
            if (this.timer != null) {
                this.timer.cancel();
            }
        }
    }

    /**
     * Makes the view VISIBLE, then animates alpha from 0 to 1 over 300 ms, starting after
     * startOffset ms.
     */
    public final void fadeIn(View view, long startOffset) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setStartOffset(startOffset);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(alphaAnimation);
    }

    /**
     * The delegates must be assigned before inflate and the Lottie setup, which read the Lottie
     * view through its getter. A repeat count of -1 loops the animation forever. Elevation 100
     * raises the view above siblings with lower elevation.
     */
    public AIAnalyseLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.line1$delegate = LazyKt.lazy(new Function0<LinearLayout>() {
            @Override
            public LinearLayout invoke() {
                return findViewById(R.id.ll_line_1);
            }
        });
        this.line2$delegate = LazyKt.lazy(new Function0<LinearLayout>() {
            @Override
            public LinearLayout invoke() {
                return findViewById(R.id.ll_line_2);
            }
        });
        this.line3$delegate = LazyKt.lazy(new Function0<LinearLayout>() {
            @Override
            public LinearLayout invoke() {
                return findViewById(R.id.ll_line_3);
            }
        });
        this.llText$delegate = LazyKt.lazy(new Function0<LinearLayout>() {
            @Override
            public LinearLayout invoke() {
                return findViewById(R.id.ll_text_loading);
            }
        });
        this.lottieAnimationView$delegate = LazyKt.lazy(new Function0<LottieAnimationView>() {
            @Override
            public LottieAnimationView invoke() {
                return findViewById(R.id.lottie_animation);
            }
        });
        this.shouldAnimate = true;
        inflate(getContext(), R.layout.cls_layout_ai_analyse_loading, this);
        getLottieAnimationView().setAnimation(R.raw.cls_ai_analyse_loading);
        getLottieAnimationView().setRepeatCount(-1);
        setElevation(100.0f);
    }

    /**
     * When bit 2 of mask is set, the given attribute set is ignored and null is used.
     */
    public AIAnalyseLoadingView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    // Accessors for the dot views, used by the loading timer
    public static final TextView dot1Of(AIAnalyseLoadingView view) {
        return view.getDot1();
    }

    public static final TextView dot2Of(AIAnalyseLoadingView view) {
        return view.getDot2();
    }

    public static final TextView dot3Of(AIAnalyseLoadingView view) {
        return view.getDot3();
    }

    /**
     * The first getValue call runs findViewById and caches the result; later calls return the
     * cached view, cast to its type.
     */
    private final TextView getDot1() {
        return (TextView) this.dot1$delegate.getValue();
    }

    private final TextView getDot2() {
        return (TextView) this.dot2$delegate.getValue();
    }

    private final TextView getDot3() {
        return (TextView) this.dot3$delegate.getValue();
    }

    private final LinearLayout getLine1() {
        return (LinearLayout) this.line1$delegate.getValue();
    }

    private final LinearLayout getLine2() {
        return (LinearLayout) this.line2$delegate.getValue();
    }

    private final LinearLayout getLine3() {
        return (LinearLayout) this.line3$delegate.getValue();
    }

    private final LinearLayout getLlText() {
        return (LinearLayout) this.llText$delegate.getValue();
    }

    private final LottieAnimationView getLottieAnimationView() {
        return (LottieAnimationView) this.lottieAnimationView$delegate.getValue();
    }
}
