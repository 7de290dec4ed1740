/*
 * Static helpers for scanned images and scan records. They rotate a page's three image files
 * through the ScannerSDK and refresh its width/height ratio. They also convert tag id lists to and
 * from a '#'-delimited string and resolve those ids to TagEntity objects. Further helpers pick a
 * comparator for sorting ScanFileRecord lists and delete a PDF record's files.
 */
package app.scanner;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.intsig.scanner.ScannerSDK;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanUtils {

    public static AtomicInteger counter = new AtomicInteger(0);
    public static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Compute image width/height ratio
     */
    public static ScanImage computeWidthHeightRatio(ScanImage scanImage) {
        // inJustDecodeBounds reads only the image size without decoding pixels; for example, a
        // 1200×1600 file gives a ratio of 0.75.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(scanImage.getEnhancePath(), opt);
        float ratio = (float) opt.outWidth / (float) opt.outHeight;
        scanImage.setWidthHeightRatio(ratio);
        return scanImage;
    }

    /**
     * Rotate image
     */
    public static ScanImage rotateImage(ScannerSDK scannerSDK, ScanImage scanImage, int degree) {
        // Must run off the main thread, because the SDK work below decodes and rewrites three
        // image files.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Can't rotate image in main thread!");
        }
        
        int scannerContext = scannerSDK.initThreadContext();
        // Examples of the wrap-around: 270 + 90 = 360 is stored as 0, and 0 - 90 = -90 becomes 270
        // after 360 is added.
        int rotate = scanImage.getRotate() + degree;
        scanImage.setRotate((degree < 0 ? rotate + 360 : rotate) % 360);
        
        // Crop bounds are remapped before the original file is rewritten, so getImageSize still
        // reads the unrotated size.
        if (!TextUtils.isEmpty(scanImage.getViewCropBounds())) {
            int[] sizes = AppUtils2.getImageSize(scanImage.getOriginPath());
            scanImage.setViewCropBounds(ScanRecordHelper.mapRotatedCorners(ScanRecordHelper.parseIntArray(scanImage.getViewCropBounds()), sizes, degree));
        }

        // The original and trimmed images are rotated and saved at quality 100. The enhanced image
        // is rotated, re-enhanced with the stored enhance setting and saved at 80. Each handle is
        // released after it is saved.
        int handleOrigin = scannerSDK.decodeImageS(scanImage.getOriginPath());
        scannerSDK.rotateAndScaleImageS(scannerContext, handleOrigin, degree);
        scannerSDK.saveImage(handleOrigin, scanImage.getOriginPath(), 100);
        scannerSDK.releaseImage(handleOrigin);
        
        int handleTrim = scannerSDK.decodeImageS(scanImage.getTrimPath());
        scannerSDK.rotateAndScaleImageS(scannerContext, handleTrim, degree);
        scannerSDK.saveImage(handleTrim, scanImage.getTrimPath(), 100);
        scannerSDK.releaseImage(handleTrim);
        
        int handleEnhance = scannerSDK.decodeImageS(scanImage.getEnhancePath());
        scannerSDK.rotateAndScaleImageS(scannerContext, handleEnhance, degree);
        scannerSDK.enhanceImage(scannerContext, handleEnhance, scanImage.getEnhance());
        scannerSDK.saveImage(handleEnhance, scanImage.getEnhancePath(), 80);
        scannerSDK.releaseImage(handleEnhance);
        
        scanImage.setEnhanceFinished(true);
        // The ratio is recomputed from the rewritten enhanced file, because a quarter turn swaps
        // width and height. The SDK context is destroyed only after all three images are done.
        scanImage = computeWidthHeightRatio(scanImage);
        
        scannerSDK.destroyContext(scannerContext);
        
        return scanImage;
    }
    
    /**
     * Find tag entity by ID
     * @param tagId tag ID
     * @param tagEntities tag entity list
     * @return tag entity
     */
    public static TagEntity findTagById(long tagId, List<TagEntity> tagEntities) {
        // Linear search that returns the first tag with a matching id, or null when none matches.
        for (TagEntity entity : tagEntities) {
            if (tagId == entity.getTagId()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Wraps every id in '#': for example, [3, 7] gives "#3#7#". A list that AppUtils reports as
     * empty gives "".
     */
    public static String joinIds(List<Long> ids) {
        if (!AppUtils.isListEmpty(ids)) {
            StringBuffer sb = new StringBuffer();
            sb.append("#");
            for (Long id : ids) {
                sb.append(id);
                sb.append("#");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Types 1 and 2 sort by date, newest first or oldest first, with undated records last in both
     * cases. Types 3 and 4 sort by task creation time, descending or ascending. Types 5 and 6 sort
     * by the lower-cased getSortPingyin value, ascending or descending, and a null value compares
     * equal to anything. Any other type behaves like type 1.
     */
    public static Comparator<ScanFileRecord> getSortComparator(int type) {
        if (type == 1) {
            return (lhs, rhs) -> {
                // Records without a date sort after dated ones.
                if (lhs.getDate() != null && rhs.getDate() != null) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }
                return lhs.getDate() == null ? (rhs.getDate() == null ? 0 : 1) : -1;
            };
        } else if (type == 2) {
            return (lhs, rhs) -> {
                if (lhs.getDate() != null && rhs.getDate() != null) {
                    return lhs.getDate().compareTo(rhs.getDate());
                }
                return lhs.getDate() == null ? (rhs.getDate() == null ? 0 : 1) : -1;
            };
        } else if (type == 3) {
            return (lhs, rhs) -> rhs.getTaskCreateTime().compareTo(lhs.getTaskCreateTime());
        } else if (type == 4) {
            return (lhs, rhs) -> lhs.getTaskCreateTime().compareTo(rhs.getTaskCreateTime());
        } else if (type == 5) {
            return (lhs, rhs) -> {
                String leftPinyin = lhs.getSortPingyin();
                String rightPinyin = rhs.getSortPingyin();
                return (leftPinyin == null || rightPinyin == null)
                        ? 0 : leftPinyin.toLowerCase().compareTo(rightPinyin.toLowerCase());
            };
        } else if (type == 6) {
            return (lhs, rhs) -> {
                String ls12 = lhs.getSortPingyin();
                String rs21 = rhs.getSortPingyin();
                return (ls12 == null || rs21 == null)
                        ? 0 : rs21.toLowerCase().compareTo(ls12.toLowerCase());
            };
        }
        return (lhs, rhs) -> {
            if (lhs.getDate() != null && rhs.getDate() != null) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
            return lhs.getDate() == null ? (rhs.getDate() == null ? 0 : 1) : -1;
        };
    }

    // Split string with '#' into id list
    public static List<Long> splitIds(String idsStr) {
        // Reverses joinIds: "#3#7#" splits into "", "3" and "7", the empty token is skipped, and
        // the result is [3, 7]. A non-numeric token ends parsing but keeps the ids read before it,
        // so "#3#x#7#" gives [3].
        List<Long> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(idsStr)) {
            try {
                String[] arr = idsStr.split("#");
                for (String val : arr) {
                    if (!TextUtils.isEmpty(val)) {
                        ids.add(Long.valueOf(val));
                    }
                }
            } catch (Exception e) {
            }
        }
        return ids;
    }

    // Parse tag entity list from id string and all tag list
    public static List<TagEntity> parseTags(String tagIds, List<TagEntity> allTags) {
        // Ids with no matching tag are skipped, and the result keeps the order of the string. As
        // in splitIds, a bad token stops parsing and keeps the tags found so far.
        List<TagEntity> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(tagIds) && !AppUtils.isListEmpty(allTags)) {
            try {
                String[] arr = tagIds.split("#");
                for (String val : arr) {
                    if (!TextUtils.isEmpty(val)) {
                        TagEntity tag = findTagById(Long.valueOf(val), allTags);
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return tags;
    }

    public static void deletePdfFiles(DocumentRecord2 pdf) {
        // Each of the two stored paths is deleted only when it is set; an empty path is skipped.
        if (!TextUtils.isEmpty(pdf.getPdf_local_path())) {
            AppUtils2.deleteFileIfExists(new File(pdf.getPdf_local_path()));
        }
        if (!TextUtils.isEmpty(pdf.getPdf_local_water_path())) {
            AppUtils2.deleteFileIfExists(new File(pdf.getPdf_local_water_path()));
        }
    }
}
