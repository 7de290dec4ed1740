package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewExtensionsKt {
    /**
     * The listener is returned so the caller can remove it from the view tree observer later.
     */
    public static final ViewTreeObserver.OnGlobalLayoutListener setOnSoftInputShowListener(Activity activity, Function0<Unit> showKeyboard, Function0<Unit> hideKeyboard) {
        Intrinsics.e(activity, "<this>");
        Intrinsics.e(showKeyboard, "showKeyboard");
        Intrinsics.e(hideKeyboard, "hideKeyboard");
        // Shared across layout passes, so show and hide fire only when the state changes, not on
        // every pass.
        final BooleanRef isShowKeyboard = new BooleanRef();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                ViewExtensionsKt.checkSoftInputShown(activity, isShowKeyboard, showKeyboard, hideKeyboard);
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        return onGlobalLayoutListener;
    }

    // Treats the soft keyboard as shown when more than 200px of the root view are covered
    public static final void checkSoftInputShown(Activity $this_setOnSoftInputShowListener, BooleanRef $isShowKeyBoard, Function0<Unit> $showKeyboard, Function0<Unit> $hideKeyboard) {
        Intrinsics.e($this_setOnSoftInputShowListener, "$this_setOnSoftInputShowListener");
        Intrinsics.e($isShowKeyBoard, "$isShowKeyBoard");
        Intrinsics.e($showKeyboard, "$showKeyboard");
        Intrinsics.e($hideKeyboard, "$hideKeyboard");
        Rect r = new Rect();
        $this_setOnSoftInputShowListener.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Gap between root height and the visible frame's bottom, e.g. root 2000, bottom 1200
        // gives 800, which counts as shown.
        if ($this_setOnSoftInputShowListener.getWindow().getDecorView().getRootView().getHeight() - r.bottom > 200) {
            if (!$isShowKeyBoard.element) {
                $showKeyboard.invoke();
            }
            $isShowKeyBoard.element = true;
            return;
        }
        if ($isShowKeyBoard.element) {
            $hideKeyboard.invoke();
        }
        $isShowKeyBoard.element = false;
    }

    public static final void setOnSafeClickListener(View $this$safeClick, Function1<? super View, Unit> function1) {
        Intrinsics.e($this$safeClick, "<this>");
        Intrinsics.e(function1, "onClick");
        final LongRef lastClickTime = new LongRef();
        $this$safeClick.setOnClickListener(view -> invokeSafeClick(lastClickTime, function1, $this$safeClick, view));
    }

    /**
     * Clicks within 300 ms of the previous one are dropped. The time updates even for a dropped
     * click, so taps at 1000, 1250 and 1500 fire only once.
     */
    public static final void invokeSafeClick(LongRef $lastClickTime, Function1 $onClick, View $this_safeClick, View it) {
        Intrinsics.e($lastClickTime, "$lastClickTime");
        Intrinsics.e($onClick, "$onClick");
        Intrinsics.e($this_safeClick, "$this_safeClick");
        if (System.currentTimeMillis() - $lastClickTime.element > 300) {
            $onClick.invoke($this_safeClick);
        }
        $lastClickTime.element = System.currentTimeMillis();
    }

    public static final void setOnItemClickListener(BaseAdapterItem<?, ?> $this$itemClick, Function2<? super View, ? super Integer, Unit> function2) {
        Intrinsics.e($this$itemClick, "<this>");
        Intrinsics.e(function2, "onClick");
        final LongRef lastClickTime = new LongRef();
        // Same 300 ms rule as invokeSafeClick, with its own timestamp for this adapter.
        $this$itemClick.g = (adapter, view, pos) -> invokeItemClick(lastClickTime, function2, adapter, view, pos);
    }

    public static final void invokeItemClick(LongRef $lastClickTime, Function2 $onClick, BaseAdapterItem it, View view, int pos) {
        Intrinsics.e($lastClickTime, "$lastClickTime");
        Intrinsics.e($onClick, "$onClick");
        if (System.currentTimeMillis() - $lastClickTime.element > 300) {
            Intrinsics.d(view, "view");
            $onClick.invoke(view, Integer.valueOf(pos));
        }
        $lastClickTime.element = System.currentTimeMillis();
    }

    public static final void setOnItemChildClickListener(BaseAdapterItem<?, ?> $this$itemChildClick, Function2<? super View, ? super Integer, Unit> function2) {
        Intrinsics.e($this$itemChildClick, "<this>");
        Intrinsics.e(function2, "onClick");
        final LongRef lastClickTime = new LongRef();
        // Child clicks keep a timestamp separate from item clicks, so one does not suppress the
        // other.
        $this$itemChildClick.i = (adapter, view, pos) -> invokeItemChildClick(lastClickTime, function2, adapter, view, pos);
    }

    public static final void invokeItemChildClick(LongRef $lastClickTime, Function2 $onClick, BaseAdapterItem it, View view, int pos) {
        Intrinsics.e($lastClickTime, "$lastClickTime");
        Intrinsics.e($onClick, "$onClick");
        if (System.currentTimeMillis() - $lastClickTime.element > 300) {
            Intrinsics.d(view, "view");
            $onClick.invoke(view, Integer.valueOf(pos));
        }
        $lastClickTime.element = System.currentTimeMillis();
    }
}
