/*
 * Detects when the soft keyboard opens or closes and how tall it is. A full-size layout sits in a
 * zero-width, full-height popup that resizes with the keyboard. Its global-layout listener
 * compares each measured height with a stored baseline and reports only jumps of more than 200
 * pixels. The popup is shown once the activity's decor view has run a post and is dismissed when
 * the activity is destroyed.
 */
package ixbevio;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import unnamed.KeyboardHeightListener;

public final class KeyboardHeightMonitor {
    /**
     * The context must be an AppCompatActivity, since it is cast for its lifecycle and window. The
     * returned listener is the one attached to the layout, so the caller can remove it.
     */
    public static final ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Context context, KeyboardHeightListener keyboardHeightListener) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = createKeyboardListener(layout, ViewHeightGetter.instance, keyboardHeightListener);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Zero-width, full-height popup that resizes with the soft keyboard so its height can be measured
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(layout);
        // ADJUST_RESIZE makes the popup shrink by the keyboard's height, which is what the
        // layout's measured height records.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setWidth(0);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((AppCompatActivity) context).getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void onDestroy() {
                popupWindow.dismiss();
            }
        });

        View decorView = ((AppCompatActivity) context).getWindow().getDecorView();
        // Showing is posted to the decor view so the popup is shown only once the activity window
        // can hold it.
        decorView.post(() -> showPopupAt(popupWindow, decorView));

        return onGlobalLayoutListener;
    }

    /**
     * The baseline is kept in a Ref.IntRef so the anonymous listener can update it between layout
     * passes.
     */
    public static final ViewTreeObserver.OnGlobalLayoutListener createKeyboardListener(
            View view, Function1<? super View, Integer> getHeight,
            KeyboardHeightListener keyboardHeightListener) {
        Ref.IntRef maxVisibleHeight = new Ref.IntRef();
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                int currentHeight = ((Number) getHeight.invoke(view)).intValue();
                // The first height seen sets the baseline; if it is 0 the next pass sets it again.
                if (maxVisibleHeight.element == 0) {
                    maxVisibleHeight.element = currentHeight;
                } else if (maxVisibleHeight.element != currentHeight) {
                    // Example: baseline 1800, then 1000 gives a difference of 800 and
                    // onKeyboardShown(800), and the baseline becomes 1000; a later 1800 is 800
                    // higher and calls onKeyboardHidden. A change of 200 or less leaves the
                    // baseline unchanged.
                    int heightDiff = maxVisibleHeight.element - currentHeight;
                    if (heightDiff > 200) {
                        if (keyboardHeightListener != null) {
                            keyboardHeightListener.onKeyboardShown(heightDiff);
                        }
                        maxVisibleHeight.element = currentHeight;
                        return;
                    }
                    if (currentHeight - maxVisibleHeight.element > 200) {
                        if (keyboardHeightListener != null) {
                            keyboardHeightListener.onKeyboardHidden();
                        }
                        maxVisibleHeight.element = currentHeight;
                    }
                }
            }
        };
    }

    public static final void showPopupAt(PopupWindow popupWindow, View view) {
        Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }
}
