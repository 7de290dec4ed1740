/*
 * Every public method funnels into show(text, gravity). That method drops null or empty text and
 * does nothing while AppContext.application is unset, then builds a short toast with the
 * application context. The toast is shown directly on the main thread and posted through a new
 * main-looper Handler from any other thread. The remaining one-line methods are aliases of the two
 * show overloads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 吐司提示：文字或字符串资源，可指定位置；在任何线程调用都在主线程显示。
 */
public final class ToastUtil {

    public static void show(CharSequence text) {
        show(text, Gravity.BOTTOM);
    }

    public static void show(CharSequence text, int gravity) {
        // The check runs on the calling thread before anything is posted, so ignored calls cost
        // nothing on the main thread.
        if (text == null || text.length() == 0 || AppContext.application == null) {
            return;
        }
        Runnable showing = () -> {
            Toast toast = Toast.makeText(AppContext.application, text, Toast.LENGTH_SHORT);
            // BOTTOM is treated as the default, so gravity is set only for other values, always
            // with zero x and y offsets.
            if (gravity != Gravity.BOTTOM) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showing.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showing);
        }
    }

    /**
     * The resource is resolved on the calling thread; an empty string is then dropped by show like
     * any empty text.
     */
    public static void showRes(int resId) {
        if (AppContext.application != null) {
            show(AppContext.application.getString(resId));
        }
    }

    public static void b(CharSequence text) {
        show(text);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(CharSequence text, int gravity) {
        show(text, gravity);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text, int gravity) {
        show(text, gravity);
    }

    public static void showInfo(CharSequence text) {
        show(text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showGravity(CharSequence text, int gravity) {
        show(text, gravity);
    }

    public static void showTextWithGravity(CharSequence text, int gravity) {
        show(text, gravity);
    }

    public static void showWithGravity(CharSequence text, int gravity) {
        show(text, gravity);
    }

    public static void showToastWithGravity(CharSequence text, int gravity) {
        show(text, gravity);
    }

    public static void showToastAt(CharSequence text, int gravity) {
        show(text, gravity);
    }
}
