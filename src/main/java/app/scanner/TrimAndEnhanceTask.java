/*
 * Runnable that takes each PhotoBean in turn through the activity's scanner. It decodes the
 * original, trims it to a border, saves the trimmed copy, enhances it and saves the enhanced copy.
 * It then records the result on the bean and releases the decoded image. The raw list is cast to
 * PhotoBean, so every element must be one.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

import java.util.List;

public class TrimAndEnhanceTask implements Runnable {
	
	public final ScannerReplaceActivity activity;
	
	public final List items;
	
	public TrimAndEnhanceTask(ScannerReplaceActivity activity , List items) {
		this.activity = activity;
		this.items = items;
	}
			
	@Override
	public void run() {
		String startMessage = "startTrim start:" + System.currentTimeMillis();
		for (ScanImage photo : (List<ScanImage>)items) {
            int bitmap = activity.scanner.decodeImageS(photo.getOriginPath());
            int[] ints;
            // For crop photos the detected border is adjusted against the image size. If that
            // yields null, or the photo is not a crop, the full image size is passed to trimImage
            // as the bounds instead.
            if (photo.isCrop()) {
            	int[] size = FileUtils.getImageSize(photo.getOriginPath());
				float[] points = FileUtils.mapBorderPoints(size , activity.scanner.detectBorder(activity.contextId, bitmap));
				if(points != null) {
					ints = ScanRecordHelper.parseIntArray(ScanRecordHelper.joinFloats(points));
					photo.setViewCropBounds(ScanRecordHelper.joinFloats(points));
				} else {
					ints = FileUtils.getImageSize(photo.getOriginPath());
				}
            } else {
                ints = FileUtils.getImageSize(photo.getOriginPath());
            }
            activity.scanner.trimImage(activity.contextId, bitmap, ints, 0);
            activity.scanner.saveImage(bitmap, photo.getTrimPath(), 100);
            activity.scanner.enhanceImage(activity.contextId, bitmap, 0x11);
            activity.scanner.saveImage(bitmap, photo.getEnhancePath(), 80);
            photo.setEnhance(0x11);
            photo.setEnhanceFinished(true);
            photo.setUpdate_type(2);
            photo.setPic_size(FileUtils.getFileSizeOf(photo.getEnhancePath()));
            activity.scanner.releaseImage(bitmap);
        }
		String endMessage = "startTrim end:" + System.currentTimeMillis();
	}	
}
