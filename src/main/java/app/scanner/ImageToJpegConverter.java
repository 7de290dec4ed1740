/*
 * RxJava mapping step that turns a list of image files into JPEG copies inside a given directory.
 * For each source path it reads the image size and decodes a downsampled bitmap. It copies that
 * bitmap onto a fresh canvas and lets an optional drawer paint over the page. It writes the page
 * at quality 60 and emits the list of paths written.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.scanner.PdfExporter.PageDrawer;

import io.reactivex.functions.Function;

public class ImageToJpegConverter implements Function {

    public final List<String> sourcePaths;
    public final PageDrawer drawCallback;

    public ImageToJpegConverter(List<String> sourcePaths, PageDrawer drawCallback) {
        this.sourcePaths = sourcePaths;
        this.drawCallback = drawCallback;
    }

    @Override
    public Object apply(Object o) {
        File input = (File) o;
        ArrayList<String> result = new ArrayList<>();
        // deleteOnExit on a directory only succeeds if the directory is empty when the JVM exits.
        input.deleteOnExit();
        input.mkdirs();
        int i = 0;
        for (String path : sourcePaths) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Integer division happens before floor, so a 2500-pixel-wide image gives 2 and a
                // 1000-pixel one gives 0, which is clamped to 1 below.
                int sampleSize = (int) Math.floor(options.outWidth / 1200);
                sampleSize = sampleSize < 1 ? 1 : sampleSize;
                String msg = "sampleSize:" + sampleSize
                        + " width:" + options.outWidth
                        + " height:" + options.outHeight;
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                Bitmap origin = BitmapFactory.decodeFile(path, options);
                int width = origin.getWidth();
                int height = origin.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, origin.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(origin, 0, 0, null);
                if (drawCallback != null) {
                    // The page index is the position in sourcePaths, not in the result list.
                    drawCallback.drawPage(canvas, new Rect(0, 0, width, height), i);
                }
                File output = new File(input, System.currentTimeMillis() + ".jpg");
                try (FileOutputStream outputStream = new FileOutputStream(output)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
                }
                result.add(output.getAbsolutePath());
            } catch (Exception ignore) {//NO OP
            }
            i += 1;
        }
        return result;
    }
}
