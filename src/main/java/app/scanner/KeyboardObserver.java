/*
 * Tells a listener when the soft keyboard opens or closes by comparing the decor view's height
 * with the window's visible frame on every global layout. shown keeps the last state seen, so the
 * listener hears only changes and not every layout pass.
 */
package app.scanner;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: the keyboard counts as shown when the
 * visible frame is more than a quarter of the window shorter than the window.
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    public KeyboardListener listener;
    public final View decorView;
    public boolean shown;

    public KeyboardObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardObserver register(Activity activity, KeyboardListener listener) {
        KeyboardObserver observer = new KeyboardObserver(activity);
        observer.listener = listener;
        return observer;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int height = decorView.getHeight();
        // For example, a height of 2000 and frame.bottom of 1200 give 800, which is more than 500
        // (a quarter), so the keyboard counts as shown.
        int keyboardHeight = height - frame.bottom;
        boolean nowShown = keyboardHeight > height / 4;
        // When the state is unchanged or no listener is set, the state is only recorded; with no
        // listener, later switches still count from the real state.
        if (nowShown == shown || listener == null) {
            shown = nowShown;
            return;
        }
        shown = nowShown;
        if (nowShown) {
            listener.onKeyboardShow(keyboardHeight);
        } else {
            listener.onKeyboardHide(keyboardHeight);
        }
    }
}
