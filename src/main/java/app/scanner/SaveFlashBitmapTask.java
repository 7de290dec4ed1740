package app.scanner;

import android.graphics.Bitmap;
import android.os.Message;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

/**
 * Runs while the shot flies into the thumbnail: after the 500 ms flight it hands a small copy of
 * the shot to the UI thread, which ends the animation and shows it as the thumbnail.
 */
public class SaveFlashBitmapTask implements Runnable {
    public final ScannerDocumentActivity activity;
    public final Bitmap bitmap;
    public final long startTime;

    public SaveFlashBitmapTask(ScannerDocumentActivity activity, Bitmap bitmap, long startTime) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        int width = Math.max(1, bitmap.getWidth() / 4);
        int height = Math.max(1, bitmap.getHeight() / 4);
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        long wait = startTime + 500 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (activity.uiHandler != null) {
            Message msg = Message.obtain();
            msg.what = ScannerDocumentActivity.FINISH_FLASH_ANIM;
            msg.obj = thumb;
            activity.uiHandler.sendMessage(msg);
        }
    }
}
