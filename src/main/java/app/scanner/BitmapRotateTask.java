/*
 * Runnable that rotates a bitmap by the activity's current orientation and, in book mode, crops it
 * to half its height. It then posts the result to the activity's UI handler as message 513,
 * delayed so that at least 500 ms have passed since startTime.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

/**
 * bitmap旋转对象  通过postRotate方式 当旋转结束发消息给UI线程通知
 *
 */
public class BitmapRotateTask implements Runnable {

    public final ScannerReplaceActivity activity;
    public final Bitmap bitmap;
    public final long startTime;

    @Override
    public void run() {
        Matrix matrix = new Matrix();
        // A negative orientation is clamped to 0 and written back to the activity, so the clamp
        // persists after this task.
        if (activity.orientation < 0) {
            activity.orientation = 0;
        }
        matrix.postRotate(activity.orientation);
        int startHeight = 0;
        int width = bitmap.getWidth(), endHeight = bitmap.getHeight();
        // Book mode keeps half the height: the lower half for 0 or 270, the upper half for 90 or
        // 180. A 0 or 180 orientation also gets an extra -90 turn; other values keep the full
        // bitmap.
        if (activity.isBookMode()) {
            if (activity.orientation == 0 || activity.orientation == 270) {
                startHeight = bitmap.getHeight() / 2;
                endHeight = bitmap.getHeight() / 2;
                width = bitmap.getWidth();
            } else if (activity.orientation == 180 || activity.orientation == 90) {
                endHeight = bitmap.getHeight() / 2;
                width = bitmap.getWidth();
            }
            if (activity.orientation == 0 || activity.orientation == 180) {
                matrix.postRotate(-90);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(this.bitmap, 0, startHeight, width, endHeight, matrix, true);
        Message msg = Message.obtain();
        msg.what = 513;
        msg.obj = bitmap;
        // Example: if the work took 120 ms, the message waits 380 ms; at 500 ms or more the delay
        // is 0.
        long delayMills = MIN_DELAY_MILLS - (System.currentTimeMillis() - startTime);
        activity.uiHandler.sendMessageDelayed(msg, delayMills > 0 ? delayMills : 0);
    }

    private static final long MIN_DELAY_MILLS = 500;

    public BitmapRotateTask(ScannerReplaceActivity activity, Bitmap bitmap, long startTime) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.startTime = startTime;
    }
}
