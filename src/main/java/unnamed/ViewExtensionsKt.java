package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.LongRef;

public final class ViewExtensionsKt {
    /**
     * The listener is returned so the caller can remove it from the view tree observer later.
     */
    public static final ViewTreeObserver.OnGlobalLayoutListener setOnSoftInputShowListener(Activity activity, Function0<Unit> showKeyboard, Function0<Unit> hideKeyboard) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(showKeyboard, "showKeyboard");
        Intrinsics.checkNotNullParameter(hideKeyboard, "hideKeyboard");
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
        Intrinsics.checkNotNullParameter($this_setOnSoftInputShowListener, "$this_setOnSoftInputShowListener");
        Intrinsics.checkNotNullParameter($isShowKeyBoard, "$isShowKeyBoard");
        Intrinsics.checkNotNullParameter($showKeyboard, "$showKeyboard");
        Intrinsics.checkNotNullParameter($hideKeyboard, "$hideKeyboard");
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
        Intrinsics.checkNotNullParameter($this$safeClick, "<this>");
        Intrinsics.checkNotNullParameter(function1, "onClick");
        final LongRef lastClickTime = new LongRef();
        $this$safeClick.setOnClickListener(view -> invokeSafeClick(lastClickTime, function1, $this$safeClick, view));
    }

    /**
     * Clicks within 300 ms of the previous one are dropped. The time updates even for a dropped
     * click, so taps at 1000, 1250 and 1500 fire only once.
     */
    public static final void invokeSafeClick(LongRef $lastClickTime, Function1 $onClick, View $this_safeClick, View it) {
        Intrinsics.checkNotNullParameter($lastClickTime, "$lastClickTime");
        Intrinsics.checkNotNullParameter($onClick, "$onClick");
        Intrinsics.checkNotNullParameter($this_safeClick, "$this_safeClick");
        if (System.currentTimeMillis() - $lastClickTime.element > 300) {
            $onClick.invoke($this_safeClick);
        }
        $lastClickTime.element = System.currentTimeMillis();
    }

    public static final void setOnItemClickListener(BaseAdapterItem<?, ?> $this$itemClick, Function2<? super View, ? super Integer, Unit> function2) {
        Intrinsics.checkNotNullParameter($this$itemClick, "<this>");
        Intrinsics.checkNotNullParameter(function2, "onClick");
        final LongRef lastClickTime = new LongRef();
        // Same 300 ms rule as invokeSafeClick, with its own timestamp for this adapter.
        $this$itemClick.onItemClickListener = (adapter, view, pos) -> invokeItemClick(lastClickTime, function2, adapter, view, pos);
    }

    public static final void invokeItemClick(LongRef $lastClickTime, Function2 $onClick, BaseAdapterItem it, View view, int pos) {
        Intrinsics.checkNotNullParameter($lastClickTime, "$lastClickTime");
        Intrinsics.checkNotNullParameter($onClick, "$onClick");
        if (System.currentTimeMillis() - $lastClickTime.element > 300) {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            $onClick.invoke(view, Integer.valueOf(pos));
        }
        $lastClickTime.element = System.currentTimeMillis();
    }

    public static final void setOnItemChildClickListener(BaseAdapterItem<?, ?> $this$itemChildClick, Function2<? super View, ? super Integer, Unit> function2) {
        Intrinsics.checkNotNullParameter($this$itemChildClick, "<this>");
        Intrinsics.checkNotNullParameter(function2, "onClick");
        final LongRef lastClickTime = new LongRef();
        // Child clicks keep a timestamp separate from item clicks, so one does not suppress the
        // other.
        $this$itemChildClick.onItemChildClickListener = (adapter, view, pos) -> invokeItemChildClick(lastClickTime, function2, adapter, view, pos);
    }

    public static final void invokeItemChildClick(LongRef $lastClickTime, Function2 $onClick, BaseAdapterItem it, View view, int pos) {
        Intrinsics.checkNotNullParameter($lastClickTime, "$lastClickTime");
        Intrinsics.checkNotNullParameter($onClick, "$onClick");
        if (System.currentTimeMillis() - $lastClickTime.element > 300) {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            $onClick.invoke(view, Integer.valueOf(pos));
        }
        $lastClickTime.element = System.currentTimeMillis();
    }
}
