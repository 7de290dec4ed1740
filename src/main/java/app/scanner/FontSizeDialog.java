/*
 * Bottom sheet that lets the user pick one of four text sizes, 13, 14, 16 or 19, on a four-step
 * bar. Each step has a container, a round point and a label, and three progress segments join the
 * points. A touch on the touch layout picks the step whose container spans the finger's x
 * position. Each select method then marks every point and segment up to that step, shows only that
 * step's label, and may report the size to the listener. The views are looked up lazily on first
 * use.
 */
package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import kotlin.Lazy;
import kotlin.LazyKt;


public final class FontSizeDialog extends BottomSheetDialogBase {

    /**
     * Receives the fixed value of the step the user picks by touch; picks made while setting up
     * the dialog are not reported.
     */
    public interface FontSizeListener {
        void onSizeChanged(float size);
    }

    /**
     * May be null, in which case the select methods still update the views but report nothing.
     */
    public FontSizeListener listener;

    /**
     * Read only in initViews to mark the starting step; picking another step does not change it.
     */
    public float currentSize;

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_font_size_setting;
    }

    @Override
    public void initViews() {
        // Places the window at the bottom of the screen at full display width, with the bottom
        // slide animation.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        dialogWindow.setAttributes(lp);
        final ImageView ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(v -> dismiss());

        ((RelativeLayout) touchLayoutLazy.getValue()).setOnTouchListener((v, event) -> {
            // Down, move, up and cancel all reselect, so dragging along the bar switches steps as
            // the finger crosses each container, and every switch notifies the listener again.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                float x = event.getX();
                // A container matches when x lies between its left edge and its left edge plus its
                // width, both ends included. With small at 0 to 100 and medium at 100 to 200, x =
                // 100 picks small because small is tested first, and an x in no container changes
                // nothing.
                if (getSmallContainer().getX() <= x && getSmallContainer().getX() + getSmallContainer().getWidth() >= x) {
                    selectSmall(true);
                } else if (getMiddleContainer().getX() <= x && getMiddleContainer().getX() + getMiddleContainer().getWidth() >= x) {
                    selectMedium(true);
                } else if (getBigContainer().getX() <= x && getBigContainer().getX() + getBigContainer().getWidth() >= x) {
                    selectBig(true);
                } else if (getEnormousContainer().getX() <= x && getEnormousContainer().getX() + getEnormousContainer().getWidth() >= x) {
                    selectEnormous(true);
                }
                break;
            }
            // Returning true consumes every event, so the layout keeps receiving the move and up
            // events of the same gesture.
            return true;
        });

        // Marks the starting step without notifying: 13 or less is small, exactly 14 is medium,
        // exactly 16 is big, and 19 or more is enormous. Any other value, such as 15 or 17, leaves
        // no step marked.
        if (currentSize <= 13) {
            selectSmall(false);
        } else if (currentSize == 14) {
            selectMedium(false);
        } else if (currentSize == 16) {
            selectBig(false);
        } else if (currentSize >= 19) {
            selectEnormous(false);
        }
    }

    /**
     * Marks only the first point, clears all three segments and shows only the small label; when
     * notifying it reports 13.
     */
    public final void selectSmall(boolean isNotify) {
        getRoundPoint1().setSelected(true);
        getRoundPoint2().setSelected(false);
        getRoundPoint3().setSelected(false);
        getRoundPoint4().setSelected(false);
        getProgress1().setSelected(false);
        getProgress2().setSelected(false);
        getProgress3().setSelected(false);
        getSmallText().setVisibility(View.VISIBLE);
        getMiddleText().setVisibility(View.INVISIBLE);
        getBigText().setVisibility(View.INVISIBLE);
        getEnormousText().setVisibility(View.INVISIBLE);

        if (isNotify && listener != null) {
            listener.onSizeChanged(13);
        }
    }

    /**
     * Marks the first two points and the first segment; when notifying it reports 14.
     */
    public final void selectMedium(boolean isNotify) {
        getRoundPoint1().setSelected(true);
        getRoundPoint2().setSelected(true);
        getRoundPoint3().setSelected(false);
        getRoundPoint4().setSelected(false);
        getProgress1().setSelected(true);
        getProgress2().setSelected(false);
        getProgress3().setSelected(false);
        getSmallText().setVisibility(View.INVISIBLE);
        getMiddleText().setVisibility(View.VISIBLE);
        getBigText().setVisibility(View.INVISIBLE);
        getEnormousText().setVisibility(View.INVISIBLE);

        if (isNotify && listener != null) {
            listener.onSizeChanged(14);
        }
    }

    /**
     * Marks the first three points and the first two segments; when notifying it reports 16.
     */
    public final void selectBig(boolean isNotify) {
        getRoundPoint1().setSelected(true);
        getRoundPoint2().setSelected(true);
        getRoundPoint3().setSelected(true);
        getRoundPoint4().setSelected(false);
        getProgress1().setSelected(true);
        getProgress2().setSelected(true);
        getProgress3().setSelected(false);
        getSmallText().setVisibility(View.INVISIBLE);
        getMiddleText().setVisibility(View.INVISIBLE);
        getBigText().setVisibility(View.VISIBLE);
        getEnormousText().setVisibility(View.INVISIBLE);

        if (isNotify && listener != null) {
            listener.onSizeChanged(16);
        }
    }

    /**
     * Marks all four points and all three segments; when notifying it reports 19.
     */
    public final void selectEnormous(boolean isNotify) {
        getRoundPoint1().setSelected(true);
        getRoundPoint2().setSelected(true);
        getRoundPoint3().setSelected(true);
        getRoundPoint4().setSelected(true);
        getProgress1().setSelected(true);
        getProgress2().setSelected(true);
        getProgress3().setSelected(true);
        getSmallText().setVisibility(View.INVISIBLE);
        getMiddleText().setVisibility(View.INVISIBLE);
        getBigText().setVisibility(View.INVISIBLE);
        getEnormousText().setVisibility(View.VISIBLE);

        if (isNotify && listener != null) {
            listener.onSizeChanged(19);
        }
    }
    /**
     * Starts at 14, so the medium step is marked unless the caller changes currentSize before
     * initViews runs.
     */
    public FontSizeDialog(Context context) {
        super(context);
        currentSize = 14.0F;
    }

    /**
     * Each lazy runs its lookup once, on the first getValue, and keeps the result, so a read
     * before the dialog's layout is in place would keep null from then on.
     */
    public final Lazy touchLayoutLazy = LazyKt.lazy(() -> findViewById(R.id.rlTouch));

    public final Lazy point1Lazy = LazyKt.lazy(() -> findViewById(R.id.roundPoint1));
    public final Lazy point2Lazy = LazyKt.lazy(() -> findViewById(R.id.roundPoint2));
    public final Lazy point3Lazy = LazyKt.lazy(() -> findViewById(R.id.roundPoint3));
    public final Lazy point4Lazy = LazyKt.lazy(() -> findViewById(R.id.roundPoint4));

    /**
     * Each select method marks segment n together with point n + 1.
     */
    public final Lazy progress1Lazy = LazyKt.lazy(() -> findViewById(R.id.progress1));
    public final Lazy progress2Lazy = LazyKt.lazy(() -> findViewById(R.id.progress2));
    public final Lazy progress3Lazy = LazyKt.lazy(() -> findViewById(R.id.progress3));

    public final Lazy smallTextLazy = LazyKt.lazy(() -> findViewById(R.id.tvSmall));
    public final Lazy middleTextLazy = LazyKt.lazy(() -> findViewById(R.id.tvMiddle));
    public final Lazy bigTextLazy = LazyKt.lazy(() -> findViewById(R.id.tvBig));
    public final Lazy enormousTextLazy = LazyKt.lazy(() -> findViewById(R.id.tvEnormous));

    /**
     * The bounds of these containers decide which step a touch picks.
     */
    public final Lazy smallContainerLazy = LazyKt.lazy(() -> findViewById(R.id.llSmall));
    public final Lazy middleContainerLazy = LazyKt.lazy(() -> findViewById(R.id.llMiddle));
    public final Lazy bigContainerLazy = LazyKt.lazy(() -> findViewById(R.id.llBig));
    public final Lazy enormousContainerLazy = LazyKt.lazy(() -> findViewById(R.id.llEnormous));

    public final View getProgress3() {
        return (View) progress3Lazy.getValue();
    }

    public final View getProgress2() {
        return (View) progress2Lazy.getValue();
    }

    public final View getProgress1() {
        return (View) progress1Lazy.getValue();
    }

    public final View getRoundPoint4() {
        return (View) point4Lazy.getValue();
    }

    public final View getRoundPoint3() {
        return (View) point3Lazy.getValue();
    }

    public final View getRoundPoint2() {
        return (View) point2Lazy.getValue();
    }

    public final View getRoundPoint1() {
        return (View) point1Lazy.getValue();
    }

    public final TextView getSmallText() {
        return (TextView) smallTextLazy.getValue();
    }

    public final TextView getMiddleText() {
        return (TextView) middleTextLazy.getValue();
    }

    public final TextView getBigText() {
        return (TextView) bigTextLazy.getValue();
    }

    public final TextView getEnormousText() {
        return (TextView) enormousTextLazy.getValue();
    }

    public final LinearLayout getSmallContainer() {
        return (LinearLayout) smallContainerLazy.getValue();
    }

    public final LinearLayout getMiddleContainer() {
        return (LinearLayout) middleContainerLazy.getValue();
    }

    public final LinearLayout getBigContainer() {
        return (LinearLayout) bigContainerLazy.getValue();
    }

    public final LinearLayout getEnormousContainer() {
        return (LinearLayout) enormousContainerLazy.getValue();
    }
}
