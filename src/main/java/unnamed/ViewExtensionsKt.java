/*
 * Helpers for views and activities. One registers a decor-view layout listener that reports soft
 * keyboard show and hide transitions. The others wrap click callbacks on a view or a
 * BaseAdapterItem in a 300 ms throttle. Each registration creates its own BooleanRef or LongRef,
 * so state is kept per listener and shared only between that listener and its helper method.
 */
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
     * Returns the registered listener so the caller can later remove it from the decor view's
     * ViewTreeObserver. The check runs on every global layout pass.
     */
    public static final ViewTreeObserver.OnGlobalLayoutListener setOnSoftInputShowListener(Activity activity, Function0<Unit> showKeyboard, Function0<Unit> hideKeyboard) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(showKeyboard, "showKeyboard");
        Intrinsics.checkNotNullParameter(hideKeyboard, "hideKeyboard");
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
    public static final void checkSoftInputShown(Activity activity, BooleanRef isShowKeyboard, Function0<Unit> showKeyboard, Function0<Unit> hideKeyboard) {
        Intrinsics.checkNotNullParameter(activity, "$this_setOnSoftInputShowListener");
        Intrinsics.checkNotNullParameter(isShowKeyboard, "$isShowKeyBoard");
        Intrinsics.checkNotNullParameter(showKeyboard, "$showKeyboard");
        Intrinsics.checkNotNullParameter(hideKeyboard, "$hideKeyboard");
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Example: a root height of 2000 with a visible bottom of 1200 leaves 800 covered, which
        // counts as shown.
        if (activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom > 200) {
            // Callbacks fire only when the state changes. Repeated layout passes while the
            // keyboard stays up, or stays down, invoke nothing.
            if (!isShowKeyboard.element) {
                showKeyboard.invoke();
            }
            isShowKeyboard.element = true;
            return;
        }
        if (isShowKeyboard.element) {
            hideKeyboard.invoke();
        }
        isShowKeyboard.element = false;
    }

    /**
     * The callback receives target, the view the listener was set on, rather than the clicked view
     * the platform passes in.
     */
    public static final void setOnSafeClickListener(View target, Function1<? super View, Unit> onClick) {
        Intrinsics.checkNotNullParameter(target, "<this>");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        final LongRef lastClickTime = new LongRef();
        target.setOnClickListener(view -> invokeSafeClick(lastClickTime, onClick, target, view));
    }

    public static final void invokeSafeClick(LongRef lastClickTime, Function1 onClick, View target, View it) {
        Intrinsics.checkNotNullParameter(lastClickTime, "$lastClickTime");
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        Intrinsics.checkNotNullParameter(target, "$this_safeClick");
        // lastClickTime starts at 0, so the first click always passes. The time is updated even
        // for dropped clicks, so taps at 0, 200 and 400 ms fire only once, because 200-0 and
        // 400-200 are both within 300.
        if (System.currentTimeMillis() - lastClickTime.element > 300) {
            onClick.invoke(target);
        }
        lastClickTime.element = System.currentTimeMillis();
    }

    /**
     * Installs a throttled onItemClickListener on the adapter, replacing any previous one. The
     * callback gets the clicked view and its position.
     */
    public static final void setOnItemClickListener(BaseAdapterItem<?, ?> itemAdapter, Function2<? super View, ? super Integer, Unit> onClick) {
        Intrinsics.checkNotNullParameter(itemAdapter, "<this>");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        final LongRef lastClickTime = new LongRef();
        itemAdapter.onItemClickListener = (adapter, view, pos) -> invokeItemClick(lastClickTime, onClick, adapter, view, pos);
    }

    public static final void invokeItemClick(LongRef lastClickTime, Function2 onClick, BaseAdapterItem it, View view, int pos) {
        Intrinsics.checkNotNullParameter(lastClickTime, "$lastClickTime");
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        // Applies the same 300 ms rule as invokeSafeClick; the adapter argument is not used.
        if (System.currentTimeMillis() - lastClickTime.element > 300) {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            onClick.invoke(view, Integer.valueOf(pos));
        }
        lastClickTime.element = System.currentTimeMillis();
    }

    /**
     * Works like setOnItemClickListener but for child-view clicks. It uses a separate LongRef, so
     * item clicks and child clicks are throttled independently.
     */
    public static final void setOnItemChildClickListener(BaseAdapterItem<?, ?> itemAdapter, Function2<? super View, ? super Integer, Unit> onClick) {
        Intrinsics.checkNotNullParameter(itemAdapter, "<this>");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        final LongRef lastClickTime = new LongRef();
        itemAdapter.onItemChildClickListener = (adapter, view, pos) -> invokeItemChildClick(lastClickTime, onClick, adapter, view, pos);
    }

    public static final void invokeItemChildClick(LongRef lastClickTime, Function2 onClick, BaseAdapterItem it, View view, int pos) {
        Intrinsics.checkNotNullParameter(lastClickTime, "$lastClickTime");
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        if (System.currentTimeMillis() - lastClickTime.element > 300) {
            Intrinsics.checkNotNullExpressionValue(view, "view");
            onClick.invoke(view, Integer.valueOf(pos));
        }
        lastClickTime.element = System.currentTimeMillis();
    }
}
