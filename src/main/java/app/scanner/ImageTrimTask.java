/*
 * Runnable that works through a list of scan images with the activity's scanner SDK. For each one
 * it decodes the original, trims it (to a detected border for crop items), saves a trimmed copy,
 * enhances, and saves an enhanced copy. It then updates the item's status fields and releases the
 * native image.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

import java.util.List;

public class ImageTrimTask implements Runnable {
    public final ScannerDocumentActivity activity;

    public final List items;

    @Override
    public void run() {
        String startMessage = "startTrim start:" + System.currentTimeMillis();

        for (ScanImage item : (List<ScanImage>) this.items) {
            // The returned int handle is used by every SDK call in this iteration and released at
            // its end.
            int origPtr = this.activity.scannerSdk.decodeImageS(item.getOriginPath());

            int[] targetSize;
            // For crop items, the detected border is mapped onto the original image size. If
            // mapping yields null, the full image size is used instead.
            if (item.isCrop()) {
                int[] imageBounds = FileUtils.getImageSize(item.getOriginPath());
                int[] result = this.activity.scannerSdk.detectBorder(this.activity.threadContext, origPtr);
                float[] alignedBorder = FileUtils.mapBorderPoints(imageBounds, result);
                if (alignedBorder != null) {
                    // The border is joined into a string and parsed back to ints, and the same
                    // string is stored as the item's crop bounds.
                    targetSize = ScanRecordHelper.parseIntArray(ScanRecordHelper.joinFloats(alignedBorder));
                    item.setViewCropBounds(ScanRecordHelper.joinFloats(alignedBorder));
                } else {
                    targetSize = FileUtils.getImageSize(item.getOriginPath());
                }
            } else {
                targetSize = FileUtils.getImageSize(item.getOriginPath());
            }

            this.activity.scannerSdk.trimImage(this.activity.threadContext, origPtr, targetSize, 0);
            // The trimmed copy is saved before enhancement, which changes the same handle. This
            // way the trim file keeps the un-enhanced result.
            this.activity.scannerSdk.saveImage(origPtr, item.getTrimPath(), 100);
            this.activity.scannerSdk.enhanceImage(this.activity.threadContext, origPtr, 17);
            this.activity.scannerSdk.saveImage(origPtr, item.getEnhancePath(), 80);
            // Records mode 17, matching the enhancement applied above.
            item.setEnhance(17);
            item.setEnhanceFinished(true);
            item.setUpdate_type(2);
            item.setPic_size(FileUtils.getFileSizeOf(item.getEnhancePath()));
            this.activity.scannerSdk.releaseImage(origPtr);
        }

        String endMessage = "startTrim end:" + System.currentTimeMillis();
    }

    public ImageTrimTask(ScannerDocumentActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }
}
