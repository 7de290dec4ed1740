/*
 * Stitches a list of image files vertically into one PNG in the cache directory, and serves as an
 * RxJava mapping function. apply first reads only each image's bounds to size the canvas. It then
 * decodes each image downsampled, draws it scaled to the fixed width with a 10-pixel gap, and lets
 * drawCallback draw over each page. The result is a list holding the PNG's absolute path, or an
 * empty list when nothing usable was written.
 */
package app.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class BitmapStitcher implements Function {

    /**
     * File name for the PNG; when empty, PdfExporter.defaultImageName() is used instead.
     */
    public final String outputName;

    /**
     * Optional hook called once per image with the shared canvas, that image's target rectangle
     * and its zero-based index.
     */
    public final PdfExporter.PageDrawer drawCallback;

    @Override
    public Object apply(Object t) {
        List imagePaths = (List) t;
        long startTime = System.currentTimeMillis();
        List<String> outputPaths = new ArrayList<>();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        int bitmapWidth;
        // Above 30 images, a narrower width and the 2-byte RGB_565 format keep the single
        // composite bitmap smaller; ARGB_8888 uses 4 bytes per pixel.
        if (imagePaths.size() > 30) {
            bitmapWidth = 631;
            config = Bitmap.Config.RGB_565;
        } else {
            bitmapWidth = 842;
        }
        int bitmapHeight = 0;
        for (String imagePath : (List<String>) imagePaths) {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, boundsOptions);
            int imageWidth = boundsOptions.outWidth;
            int imageHeight = boundsOptions.outHeight;
            // Height is predicted by scaling each image to bitmapWidth: a 1684x2382 image at width
            // 842 gives ratio 0.5 and ceil(1191) = 1191 rows.
            float aspectRatio = (float) bitmapWidth / imageWidth;
            double scaledHeight = Math.ceil(aspectRatio * imageHeight);
            bitmapHeight += scaledHeight;
        }
        String func = "func2 bitmapWidth:" + bitmapWidth + ",bitmapHeight:" + bitmapHeight;
        if (imagePaths.size() > 1) {
            // There is one 10-pixel gap between neighbours, so three images add 20 rows and a
            // single image adds none.
            bitmapHeight += (imagePaths.size() - 1) * 10;
        }
        String defaultName = PdfExporter.defaultImageName();
        if (!TextUtils.isEmpty(outputName)) {
            defaultName = outputName;
        }
        File defaultFile = new File(StoragePaths.cacheDir, defaultName);
        // Any earlier file with this name is removed so that a stale PNG cannot be returned if
        // this run fails.
        if (defaultFile.exists()) {
            defaultFile.delete();
        }
        if (!defaultFile.getParentFile().exists()) {
            defaultFile.getParentFile().mkdirs();
        }
        //获取分配内存
        ActivityManager activityManager = (ActivityManager) AppUtils2.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Rect recycleRect = new Rect();
        Paint appPaint = new Paint(1);
        Bitmap compositeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
        Canvas compositeCanvas = new Canvas(compositeBitmap);
        compositeCanvas.drawColor(Color.WHITE);
        int index = 0;
        int yAccumulator = 0;
        Bitmap inBitmap = null;
        for (String imagePath : (List<String>) imagePaths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            float scaleFactor = 1.0f * options.outWidth;
            // Downsampling by ceil(width / bitmapWidth) keeps decoded images close to the target
            // width, so 1684 / 842 gives 2; the draw call below scales the rest.
            double sampleSize = Math.ceil(scaleFactor / bitmapWidth);
            String sizeStr = "sampleSize:" + sampleSize;
            // A width that is not positive would give a sample size below 1, so the size is raised
            // to 1.
            if (sampleSize < 1) {
                sampleSize = 1.0;
            }
            options.inSampleSize = (int) sampleSize;
            options.inJustDecodeBounds = false;
            // The first decoded bitmap becomes the reuse buffer for later decodes, and each image
            // is drawn onto the composite before the next decode can overwrite that buffer.
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
                options.inMutable = true;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (inBitmap == null) {
                inBitmap = bitmap;
            }

            float resizeRatio = (float) bitmapWidth / bitmap.getWidth();
            // The destination row spans the full width and the decoded height scaled by
            // resizeRatio; yAccumulator then moves past it plus the gap.
            recycleRect.set(0, yAccumulator, bitmapWidth, (int) (yAccumulator + bitmap.getHeight() * resizeRatio));
            compositeCanvas.drawBitmap(bitmap, null, recycleRect, appPaint);
            if (drawCallback != null) {
                drawCallback.drawPage(compositeCanvas, recycleRect, index);
            }
            yAccumulator += recycleRect.height() + 10;
            index++;
        }

        String filePath = defaultFile.getAbsolutePath();
        File fileToCreate = new File(filePath);

        if (fileToCreate.exists()) {
            fileToCreate.delete();
        }
        if (!fileToCreate.getParentFile().exists()) {
            fileToCreate.getParentFile().mkdirs();
        }
        FileOutputStream outStream = null;
        boolean saved = false;
        try {
            outStream = new FileOutputStream(fileToCreate);
            // compress reports failure through its return value, and the catch and close failure
            // paths also mark the save as failed; a failed save deletes the partial file.
            saved = compositeBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (Exception unused) {
            saved = false;
            unused.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException unused) {
                    saved = false;
                    unused.printStackTrace();
                }
            }
        }
        if (!saved) {
            fileToCreate.delete();
        }

        // A file of 10 bytes or fewer is treated as not written, so outputPaths stays empty.
        if (defaultFile.isFile() && defaultFile.length() > 10) {
            outputPaths.add(defaultFile.getAbsolutePath());
        }
        // The composite is recycled here, after compression has finished with it.
        compositeBitmap.recycle();
        long elapsedTime = System.currentTimeMillis() - startTime;
        String elapsedTimeStr = "func 合成png花费时间：" + elapsedTime;
        return outputPaths;
    }

    public BitmapStitcher(String outputName, PdfExporter.PageDrawer drawCallback, List list) {
        this.outputName = outputName;
        this.drawCallback = drawCallback;
    }

}
