/*
 * Loads the image records a user picked from one scan task and attaches each image's aspect ratio,
 * as an RxJava map step. The input is a two-element array: a task id and a comma-separated list of
 * numeric image ids. The task record decides which ids are matched. An editable task matches local
 * ids within its local task. Any other task matches picture ids within its task id.
 */
package app.scanner;

import android.graphics.BitmapFactory;

import cn.evledex.cloudscanner.db.BitmapBeanDao;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

import kotlin.text.StringsKt;

public final class BitmapQueryFunction implements Function<String[], List<ScanImage>> {

    public static final BitmapQueryFunction INSTANCE = new BitmapQueryFunction();

    public final List<ScanImage> apply(String[] ids) {
        ScanFileRecord taskEntity = DataManager2.getScannerResultByLocalOrFrontTaskId(ids[0]);
        List selectedIds = new ArrayList();
        // Splitting "3,7,12" yields 3, 7 and 12. An empty string or a non-numeric piece makes
        // Long.parseLong throw, which fails the stream.
        for (String it : StringsKt.split(ids[1], new String[]{","}, false, 0)) {
            selectedIds.add(Long.parseLong(it));
        }
        List<ScanImage> photoBeans;
        // Editable tasks are matched by local task id and local image ids. Others are matched by
        // task id and picture ids. In both cases only the current user's rows that are not deleted
        // are returned.
        if (taskEntity.getEditAble()) {
            photoBeans = DataManager2.session.bitmapBeanDao.queryBuilder()
                    .where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()),
                            BitmapBeanDao.Properties.Deleted.eq(false),
                            BitmapBeanDao.Properties.TaskId.eq(taskEntity.getLocal_id()),
                            BitmapBeanDao.Properties.LocalId.in(selectedIds))
                    .list();

        } else {
            photoBeans = DataManager2.session.bitmapBeanDao.queryBuilder()
                    .where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()),
                            BitmapBeanDao.Properties.Deleted.eq(false),
                            BitmapBeanDao.Properties.TaskId.eq(taskEntity.getTask_id()),
                            BitmapBeanDao.Properties.PicId.in(selectedIds))
                    .list();
        }

        for (ScanImage it : photoBeans) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are read, so no pixel memory is allocated. A 1200x1600 file gives a
            // ratio of 0.75.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(it.getEnhancePath(), options);
            it.setWidthHeightRatio((float) options.outWidth / (float) options.outHeight);

        }
        return photoBeans;
    }
}
