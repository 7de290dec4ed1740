/*
 * Static toast helpers built on the application context. Most of them inflate
 * cls_layout_toast_scan, put the text into tv_toast, and differ only in gravity, offset and
 * duration. showShortToast and showLongToast use the default Toast.makeText view instead.
 * showSuccess, showWarning and showError all go to showBottomToast, and toast goes to
 * showShortToast. Only showToastThrottled reads or writes the shared lastToastTime.
 */
package app.scanner;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.cloudscanner.R;

public class ToastUtils2 {
    /**
     * Time in milliseconds of the last throttled toast; it starts at 0, so the first throttled
     * call always shows.
     */
    public static long lastToastTime;

    public static void showToast(String text) {
        View layout = LayoutInflater.from(AppUtils2.getAppContext())
                .inflate(R.layout.cls_layout_toast_scan, null);
        TextView tvToast = layout.findViewById(R.id.tv_toast);
        tvToast.setText(text);
        Toast toast = new Toast(AppUtils2.getAppContext().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showToastDuration(String text, int duration) {
        View layout = LayoutInflater.from(AppUtils2.getAppContext())
                .inflate(R.layout.cls_layout_toast_scan, null);
        TextView tvToast = layout.findViewById(R.id.tv_toast);
        tvToast.setText(text);
        Toast toast = new Toast(AppUtils2.getAppContext().getApplicationContext());
        // Placed at the bottom and raised by 120dp converted to pixels.
        toast.setGravity(Gravity.BOTTOM, 0, AppUtils2.dpToPx(120.0F));
        // The caller supplies the duration, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    public static void showToastThrottled(String text) {
        // Example: with the last toast at 10000 ms, a call at 11500 is dropped because 1500 is not
        // over 2000. A call at 12001 shows and stores 12001. A call exactly 2000 ms later is still
        // dropped.
        if ((System.currentTimeMillis() - lastToastTime) > 2000L) {
            lastToastTime = System.currentTimeMillis();
            View layout = LayoutInflater.from(AppUtils2.getAppContext())
                    .inflate(R.layout.cls_layout_toast_scan, null);
            TextView tvToast = layout.findViewById(R.id.tv_toast);
            tvToast.setText(text);
            Toast toast = new Toast(AppUtils2.getAppContext().getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    public static void showShortToast(String text) {
        Toast toast = Toast.makeText(AppUtils2.getAppContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(AppUtils2.getAppContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showBottomToast(String text) {
        View layout = LayoutInflater.from(AppUtils2.getAppContext())
                .inflate(R.layout.cls_layout_toast_scan, null);
        TextView tvToast = layout.findViewById(R.id.tv_toast);
        tvToast.setText(text);
        Toast toast = new Toast(AppUtils2.getAppContext().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, AppUtils2.dpToPx(120.0F));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showSuccess(String text) {
        showBottomToast(text);
    }

    public static void showWarning(String text) {
        showBottomToast(text);
    }

    public static void showError(String text) {
        showBottomToast(text);
    }

    public static void toast(String text) {
        showShortToast(text);
    }
}
