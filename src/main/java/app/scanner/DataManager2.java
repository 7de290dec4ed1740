/*
 * Static data-access layer over one shared greenDAO session, holding scan records, their page
 * images, PDF, Word, Excel and text records, tags, camera settings and AI analysis records. Most
 * lookups build a QueryBuilder whose conditions are ANDed together and add the current user id
 * from AppUtils.loadUserId(), so each user's rows stay apart in the same tables. Deleting a scan
 * record also deletes the image rows stored under its local or task id, so records and their
 * images are removed together. Two private helpers turn enum constants into the integers stored in
 * the AI analysis table, and the queries rely on that mapping staying stable.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.db.AIAnalyseRecordEntityDao;
import cn.evledex.cloudscanner.db.AIAnalyseSmartDialogContentEntityDao;
import cn.evledex.cloudscanner.db.BitmapBeanCacheDao;
import cn.evledex.cloudscanner.db.BitmapBeanDao;
import cn.evledex.cloudscanner.db.CameraSettingEntityDao;
import cn.evledex.cloudscanner.db.ExcelRecordEntityDao;
import cn.evledex.cloudscanner.db.PdfRecordEntityDao;
import cn.evledex.cloudscanner.db.ScannerResultEntityDao;
import cn.evledex.cloudscanner.db.TagEntityDao;
import cn.evledex.cloudscanner.db.TextRecordEditEntityDao;
import cn.evledex.cloudscanner.db.TextRecordEntityDao;
import cn.evledex.cloudscanner.db.WordRecordEntityDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import kotlin.NoWhenBranchMatchedException;

public class DataManager2 {

    /**
     * Resolved once when the class is loaded; every method reads and writes through this session,
     * so DaoSessionManager must have built its daoSession before any of these methods is first
     * used.
     */
    public static final CloudScannerDaoSession session = DaoSessionManager.getInstance().daoSession;

    public static long insertPdfRecord(DocumentRecord2 record) {
        // insertOrReplace returns the SQLite row id, so a caller inserting a new record gets its
        // generated key back.
        return session.pdfRecordDao.insertOrReplace(record);
    }

    public static void deleteBitmapsByPicId(String picId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // Both conditions are ANDed, so only the current user's images with this picture id are
        // removed; deleteInTx deletes them in one transaction.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.PicId.eq(picId));
        dao.deleteInTx(qb.list());
    }

    public static void deleteBitmapsByTaskId(String taskId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // Image rows keep their owning scan record's id in the TaskId column, which holds either a
        // local id or a server task id, as the callers below show.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.TaskId.eq(taskId));
        // list() runs the query again on each call, so the emptiness check and the delete run it
        // twice; an empty result skips the transaction.
        if (!qb.list().isEmpty()) {
            dao.deleteInTx(qb.list());
        }
    }

    public static void deleteScannerResult(ScanFileRecord fileRecord) {
        // Deletes by the entity's key first, then removes every image filed under the record's
        // local id.
        session.scannerResultDao.delete(fileRecord);
        deleteBitmapsByTaskId(fileRecord.getLocal_id());
    }

    public static void deleteScannerResultByLocalId(String localId) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        // Matches the current user's rows with this local id.
        QueryBuilder<ScanFileRecord> qb = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Local_id.eq(localId));
        if (qb.list() != null && qb.list().size() > 0) {
            // Only the first matching record is deleted, while the following call removes all
            // images stored under the same id.
            ScanFileRecord record = qb.list().get(0);
            dao.delete(record);
            deleteBitmapsByTaskId(localId);//删除图片任务;
        }
    }

    public static void deleteScannerResultByTaskId(String taskId) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        // Same flow as the local-id variant, but keyed on the server task id, which is also the
        // TaskId under which the images are removed.
        QueryBuilder<ScanFileRecord> qb = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Task_id.eq(taskId));
        if (qb.list() != null && qb.list().size() > 0) {
            ScanFileRecord record = qb.list().get(0);
            dao.delete(record);
            deleteBitmapsByTaskId(taskId);//删除图片任务;
        }
    }

    public static void deleteScannerResults(List<ScanFileRecord> records) {
        // All records are removed in one transaction before their images are handled one record at
        // a time.
        session.scannerResultDao.deleteInTx(records);
        for (ScanFileRecord record : records) {
            String id;
            // Editable records keep their images under the local id and the others under the task
            // id; this matches getBitmapsForScanner, which prefers the local id.
            if (record.getEditAble()) {
                getNonTypeSevenBitmapsByTaskId(record.getLocal_id());
                id = record.getLocal_id();
            } else {
                id = record.getTask_id();
            }
            deleteBitmapsByTaskId(id);
        }
    }

    public static void deleteTextRecordEditsByRecordId(String recordId) {
        // Raw SQL with the record id bound as a parameter; the column name comes from the
        // generated Properties so it follows the schema, and no user filter is applied here.
        session.textRecordEditDao.getDatabase().execSQL("DELETE FROM TEXT_RECORD_EDIT_ENTITY WHERE " + TextRecordEditEntityDao.Properties.RecordId.columnName + "=?", new Object[]{recordId});
    }

    public static void deleteWordRecord(ScanWordTask record) {
        String message = "deleteWord:" + record.getWordLocalPath();
        // Deletes by the entity's primary key.
        session.wordRecordDao.delete(record);
    }

    public static void deleteExcelRecord(ExcelRecordEntity record) {
        String message = "deleteExcel:" + record.getExcelLocalPath();
        // Deletes by the entity's primary key.
        session.excelRecordDao.delete(record);
    }

    public static ScanTaskRecord getAIAnalyseRecordByLocalId(String localId) {
        AbstractDao<ScanTaskRecord, Long> dao = session.aiAnalyseRecordDao;
        // Looks up an AI analysis record by local id for the current user.
        QueryBuilder<ScanTaskRecord> qb = dao.queryBuilder().where(AIAnalyseRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()),
                AIAnalyseRecordEntityDao.Properties.LocalId.eq(localId));
        // An empty result gives null, otherwise the first row, with no ordering set.
        if (qb.list().isEmpty()) {
            return null;
        }
        return qb.list().get(0);
    }

    public static ArrayList<ScanImage> getBitmapsByTaskId(String taskId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // Unlike getSortedBitmapsByTaskId, this applies no Deleted filter and no ordering.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.TaskId.eq(taskId));
        // When AppUtils.isListEmpty reports no rows, null is returned instead of an empty list, so
        // callers must check for null.
        if (!AppUtils.isListEmpty(qb.list())) {
            return (ArrayList<ScanImage>) qb.list();
        }
        return null;
    }

    public static List<ScanImage> getSortedBitmapsByTaskId(String taskId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // Same user and TaskId filter, sorted by the Index column ascending, and the list is
        // returned even when empty.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.TaskId.eq(taskId)).orderAsc(BitmapBeanDao.Properties.Index);
        return qb.list();
    }

    public static ArrayList<ScanImage> getDownloadedBitmapsByTaskId(String taskId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // All four conditions are ANDed: the current user's rows for this task whose Download and
        // Deleted flags are both false.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.Download.eq(Boolean.FALSE),
                BitmapBeanDao.Properties.Deleted.eq(Boolean.FALSE), BitmapBeanDao.Properties.TaskId.eq(taskId));
        if (!AppUtils.isListEmpty(qb.list())) {
            return (ArrayList<ScanImage>) qb.list();
        }
        return null;
    }

    public static List<ExcelRecordEntity> getExcelRecordsBySelImageId(String selImageId) {
        // A selection id of "0" returns null without querying, which differs from the empty list
        // other lookups return.
        if ("0".equals(selImageId)) {
            return null;
        }
        QueryBuilder<ExcelRecordEntity> qb = session.excelRecordDao.queryBuilder();
        // Exact match on the selection id, scoped to the current user.
        qb.where(ExcelRecordEntityDao.Properties.SelImageId.eq(selImageId), ExcelRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()));
        return qb.list();
    }

    public static List<DocumentRecord2> getPdfRecordsByShowName(String showName) {
        AbstractDao<DocumentRecord2, Long> dao = session.pdfRecordDao;
        // Exact show-name match among the current user's PDF records whose Delete flag is false.
        QueryBuilder<DocumentRecord2> qb = dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(AppUtils.loadUserId()), PdfRecordEntityDao.Properties.Pdf_show_name.eq(showName), PdfRecordEntityDao.Properties.Delete.eq(Boolean.FALSE));
        return qb.list();
    }

    public static List<DocumentRecord2> getPdfRecordsForScanners(ScanFileRecord... results) {
        AbstractDao<DocumentRecord2, Long> dao = session.pdfRecordDao;
        List<String> taskIds = new ArrayList<>();
        List<String> localIds = new ArrayList<>();
        // Collects every non-empty task id and local id from the given records, so one query can
        // match a PDF linked by either id.
        for (ScanFileRecord record : results) {
            if (!TextUtils.isEmpty(record.getTask_id())) {
                taskIds.add(record.getTask_id());
            }
            if (!TextUtils.isEmpty(record.getLocal_id())) {
                localIds.add(record.getLocal_id());
            }
        }
        //对数据库的删除操作在此完成;
        QueryBuilder<DocumentRecord2> whereExpr = dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(AppUtils.loadUserId()),
                dao.queryBuilder().or(PdfRecordEntityDao.Properties.Task_id.in(taskIds),
                        PdfRecordEntityDao.Properties.Local_id.in(localIds)));
        // Matching PDF rows are deleted in one transaction before anything is returned.
        dao.deleteInTx(whereExpr.list());
        // list() runs the same query again, after the delete has completed.
        return whereExpr.list();
    }

    public static List<SelectionRecord> getTextRecordsByImageAndType(String selImageId, int type) {
        // "0" returns null without querying, as in getExcelRecordsBySelImageId.
        if ("0".equals(selImageId)) {
            return null;
        }
        QueryBuilder<SelectionRecord> qb = session.textRecordDao.queryBuilder().where(TextRecordEntityDao.Properties.SelImageId.eq(selImageId), TextRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()));
        // Type 0 selects rows flagged TypeText, and any other value, including negatives, selects
        // rows flagged TypeTranslate.
        if (type == 0) {
            qb.where(TextRecordEntityDao.Properties.TypeText.eq(Boolean.TRUE));
        } else {
            qb.where(TextRecordEntityDao.Properties.TypeTranslate.eq(Boolean.TRUE));
        }
        return qb.list();
    }

    public static ScanImage getTypeSevenBitmapByTaskId(String taskId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // Returns the first image of this task whose Type column equals 7, or null if there is
        // none.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.Type.eq(7),
                BitmapBeanDao.Properties.TaskId.eq(taskId));
        if (!AppUtils.isListEmpty(qb.list())) {
            return qb.list().get(0);
        }
        return null;
    }

    public static ArrayList<ScanImage> getNonTypeSevenBitmapsByTaskId(String taskId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // The opposite Type filter to getTypeSevenBitmapByTaskId, also leaving out deleted rows
        // and sorting by Index ascending.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.Type.notEq(7),
                BitmapBeanDao.Properties.Deleted.eq(Boolean.FALSE), BitmapBeanDao.Properties.TaskId.eq(taskId)).orderAsc(BitmapBeanDao.Properties.Index);
        if (!AppUtils.isListEmpty(qb.list())) {
            return (ArrayList<ScanImage>) qb.list();
        }
        return null;
    }

    public static ScanFileRecord getScannerResultByLocalOrFrontTaskId(String localOrFrontTaskId) {
        // Null or empty input returns null before any query runs.
        if (TextUtils.isEmpty(localOrFrontTaskId)) {
            return null;
        }
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()));
        // whereOr adds one OR group that is ANDed with the user condition, so the current user's
        // rows match when either column equals the given id.
        qb.whereOr(ScannerResultEntityDao.Properties.Local_id.eq(localOrFrontTaskId), ScannerResultEntityDao.Properties.Front_task_id.eq(localOrFrontTaskId));
        if (!AppUtils.isListEmpty(qb.list())) {
            return qb.list().get(0);
        }
        return null;
    }

    public static ScanFileRecord getScannerResultByTaskId(String taskId) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        // First row for this task id, or null; no order is set, so with duplicates the database
        // decides which row comes back.
        QueryBuilder<ScanFileRecord> qb = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Task_id.eq(taskId));
        if (!AppUtils.isListEmpty(qb.list())) {
            return qb.list().get(0);
        }
        return null;
    }

    public static ScanFileRecord getScannerResultByLocalId(String localId) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        // First row for this local id, or null.
        QueryBuilder<ScanFileRecord> qb = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Local_id.eq(localId));
        if (!AppUtils.isListEmpty(qb.list())) {
            return qb.list().get(0);
        }
        return null;
    }

    public static List<ScanFileRecord> getScannerResultsByName(String name) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        if (TextUtils.isEmpty(name)) {//如果文件夹名字为空,那么加载所有没有被删除的;
            return getUndeletedScannerResults();
        }
        // With a non-empty name this is an exact equality match, not the substring LIKE used by
        // getScannerResultsByMode.
        QueryBuilder<ScanFileRecord> qb = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Name.eq(name));
        return qb.list();
    }

    public static ScanFileRecord getScannerResultByLocalOrTaskId(String localOrTaskId) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        // The or() condition lets one string match either the local id or the task id, for example
        // a record with local id "L1" and task id "T9" is found by "L1" or by "T9".
        QueryBuilder<ScanFileRecord> qb = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                dao.queryBuilder().or(ScannerResultEntityDao.Properties.Local_id.eq(localOrTaskId), ScannerResultEntityDao.Properties.Task_id.eq(localOrTaskId)));
        if (!AppUtils.isListEmpty(qb.list())) {
            return qb.list().get(0);
        }
        return null;
    }

    public static List<ScanFileRecord> getUndeletedScannerResults() {
        // All of the current user's scan records whose Deleted flag is false, unordered.
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE));
        return qb.list();
    }

    public static List<ScanFileRecord> getScannerResultsByMode(String name, String tagid, SourceType source) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        QueryBuilder<ScanFileRecord> qb;
        // Dispatches on the enum's position. Ordinal 0 gives editable records whose upload flag is
        // true or NULL, ordinal 1 gives editable records whose upload flag is false, and ordinal 2
        // gives non-editable records with Num above 0. Any later constant gets an empty list.
        switch (source.ordinal()) {
            case 0:
                qb = dao.queryBuilder().
                        where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                                ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE),
                                ScannerResultEntityDao.Properties.EditAble.eq(Boolean.TRUE));
                // Narrows case 0 to rows whose IsUpload is true or NULL, which leaves the
                // explicitly false rows to case 1.
                applyUnuploadedFilter(qb);
                break;
            case 1://本地编辑文件并且未同步;
                qb = dao.queryBuilder().
                        where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                                ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE),
                                ScannerResultEntityDao.Properties.EditAble.eq(Boolean.TRUE),
                                ScannerResultEntityDao.Properties.IsUpload.eq(false));
                break;
            case 2:
                qb = dao.queryBuilder().
                        where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                                ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE),
                                ScannerResultEntityDao.Properties.EditAble.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Num.gt(0));
                break;
            default:
                return new ArrayList<>();
        }
        // A non-empty name adds a substring match, so "inv" finds "invoice 2". Any % or _ the user
        // types acts as a LIKE wildcard.
        if (!TextUtils.isEmpty(name)) {
            qb.where(ScannerResultEntityDao.Properties.Name.like("%" + name + "%"));
        }
        if (!TextUtils.isEmpty(tagid)) {
            // Tag ids are stored between # delimiters, so tag 5 builds "%#5#%", which matches
            // "#3#5#" but not "#15#".
            qb.where(ScannerResultEntityDao.Properties.TagIds.like("%#" + tagid + "#%"));
        }
        // Newest first by the Date column, which updateScanner fills as "yyyy-MM-dd HH:mm:ss".
        qb.orderDesc(ScannerResultEntityDao.Properties.Date);
        return qb.list();
    }

    public static List<ScanFileRecord> getNotEditableDeletedResults() {
        // In SQL, comparing NULL with notEq is not true, so rows whose EditAble is NULL are
        // excluded here along with those set to true.
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                ScannerResultEntityDao.Properties.EditAble.notEq(Boolean.TRUE), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.TRUE));
        return qb.list();
    }

    public static List<ScanFileRecord> getRenamedCloudResults() {
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Rename.eq(Boolean.TRUE), ScannerResultEntityDao.Properties.Task_id.isNotNull());
        // Adds the IsUpload true-or-NULL condition from applyUnuploadedFilter.
        applyUnuploadedFilter(qb);
        return qb.list();
    }

    public static List<ScanFileRecord> getUpdatedSyncedResults() {
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Update.eq(Boolean.TRUE),
                ScannerResultEntityDao.Properties.Local_id.isNotNull(), ScannerResultEntityDao.Properties.Task_id.isNotNull());
        applyUnuploadedFilter(qb);
        qb.orderDesc(ScannerResultEntityDao.Properties.Date);
        return qb.list();
    }

    public static List<ScanFileRecord> getUpdatedLocalOnlyResults() {
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Update.eq(Boolean.TRUE),
                ScannerResultEntityDao.Properties.Local_id.isNotNull(), ScannerResultEntityDao.Properties.Task_id.isNull());
        applyUnuploadedFilter(qb);
        qb.orderDesc(ScannerResultEntityDao.Properties.Date);
        return qb.list();
    }

    public static List<ScanFileRecord> getEditableDeletedResults() {
        // Editable rows flagged as deleted.
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                ScannerResultEntityDao.Properties.EditAble.eq(Boolean.TRUE), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.TRUE));
        return qb.list();
    }

    public static List<ScanFileRecord> getUnuploadedScannerResults() {
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder()
                .where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE)
                        , ScannerResultEntityDao.Properties.Task_id.isNotNull(), ScannerResultEntityDao.Properties.Local_id.isNotNull(),
                        ScannerResultEntityDao.Properties.IsUpload.eq(false));//没上传成功的;
        return qb.list();
    }

    public static long countNonEditableActiveResults() {
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.EditAble.eq(Boolean.FALSE));
        // count() returns the number of matching rows without loading the entities.
        return qb.count();
    }

    public static long countScannersWithTag(long tagid) {
        // Undeleted records of the current user that carry tag tagid, for example "%#12#%" for tag
        // 12.
        QueryBuilder<ScanFileRecord> qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.TagIds.like("%#" + tagid + "#%"));
        // The whereOr group keeps editable records and also non-editable ones whose Num is above
        // 0, the same visibility rule as getScannerResultsByNameAndTag.
        qb.whereOr(qb.and(ScannerResultEntityDao.Properties.EditAble.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Num.gt(0)), ScannerResultEntityDao.Properties.EditAble.eq(Boolean.TRUE));
        return qb.buildCount().count();
    }

    public static long countScannersByIdsAndTag(List<Long> ids, long tagid) {
        // Same count as countScannersWithTag, further limited to the primary keys in ids.
        QueryBuilder<ScanFileRecord> whereExpr = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.TagIds.like("%#" + tagid + "#%"), ScannerResultEntityDao.Properties.Id.in(ids));
        whereExpr.whereOr(whereExpr.and(ScannerResultEntityDao.Properties.EditAble.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Num.gt(0)), ScannerResultEntityDao.Properties.EditAble.eq(Boolean.TRUE));
        return whereExpr.buildCount().count();
    }

    public static void deleteBitmapsByLocalId(String localId) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        // Matches the LocalId column, unlike the TaskId-based deletes above.
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()), BitmapBeanDao.Properties.LocalId.eq(localId));
        dao.deleteInTx(qb.list());
    }

    public static List<ScanImage> getBitmapsForScanner(ScanFileRecord record) {
        AbstractDao<ScanImage, Long> dao = session.bitmapBeanDao;
        List<String> id_s = new ArrayList<>();
        // Only one id is used: the local id when present, otherwise the task id, matching the key
        // under which deleteScannerResults removes images.
        if (!TextUtils.isEmpty(record.getLocal_id())) {
            id_s.add(record.getLocal_id());
        } else if (!TextUtils.isEmpty(record.getTask_id())) {
            id_s.add(record.getTask_id());
        }
        QueryBuilder<ScanImage> qb = dao.queryBuilder().where(BitmapBeanDao.Properties.Deleted.eq(Boolean.FALSE), BitmapBeanDao.Properties.User.eq(AppUtils.loadUserId()),
                BitmapBeanDao.Properties.Type.notEq(7), BitmapBeanDao.Properties.TaskId.in(id_s)).orderAsc(BitmapBeanDao.Properties.Index);
        return qb.list();
    }

    public static List<ScanPicture> getBitmapCaches() {
        QueryBuilder<ScanPicture> qb = session.bitmapBeanCacheDao.queryBuilder().where(BitmapBeanCacheDao.Properties.User.eq(AppUtils.loadUserId()));
        List<ScanPicture> list = qb.list();
        // A null list is replaced with an empty one, so callers can iterate without a null check.
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public static List<ScanWordTask> getWordRecords(String selImageId, String taskId, int word_type) {
        // A null id returns an empty list, while getWordRecordsBySelImage returns null for "0".
        if (selImageId == null || taskId == null) {
            return new ArrayList<>();
        }
        AbstractDao<ScanWordTask, Long> dao = session.wordRecordDao;
        QueryBuilder<ScanWordTask> qb = dao.queryBuilder().where(WordRecordEntityDao.Properties.TaskId.eq(taskId), WordRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()),
                WordRecordEntityDao.Properties.OcrType.eq(word_type),
                dao.queryBuilder().or(WordRecordEntityDao.Properties.SelImageId.eq(selImageId), WordRecordEntityDao.Properties.SelImageId.like("%," + selImageId), WordRecordEntityDao.Properties.SelImageId.like("%," + selImageId + ",%"), WordRecordEntityDao.Properties.SelImageId.like(selImageId + ",%")));
        return qb.list();
    }

    public static List<TagEntity> getAllTags() {
        // The current user's tags ordered by LocalSort ascending.
        QueryBuilder<TagEntity> qb = session.tagDao.queryBuilder().where(TagEntityDao.Properties.User.eq(AppUtils.loadUserId())).orderAsc(TagEntityDao.Properties.LocalSort);
        return qb.list();
    }

    public static List<ExcelRecordEntity> getExcelRecords(String selImageId, String taskId) {
        if (selImageId == null || taskId == null) {
            return new ArrayList<>();
        }
        AbstractDao<ExcelRecordEntity, Long> dao = session.excelRecordDao;
        // Same comma-list match on SelImageId as getWordRecords, restricted to this task and the
        // current user.
        QueryBuilder<ExcelRecordEntity> qb = dao.queryBuilder().where(ExcelRecordEntityDao.Properties.TaskId.eq(taskId), ExcelRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()),
                dao.queryBuilder().or(ExcelRecordEntityDao.Properties.SelImageId.eq(selImageId), ExcelRecordEntityDao.Properties.SelImageId.like("%," + selImageId), ExcelRecordEntityDao.Properties.SelImageId.like("%," + selImageId + ",%"), ExcelRecordEntityDao.Properties.SelImageId.like(selImageId + ",%")));
        return qb.list();
    }

    public static List<DocumentRecord2> getPdfRecordsByTaskOrLocal(String taskId, String localId) {
        AbstractDao<DocumentRecord2, Long> dao = session.pdfRecordDao;
        // With both ids null, every undeleted PDF of the current user is returned. Otherwise the
        // local id is used when given, and the task id only when localId is null. Either way the
        // newest Timestamp_local comes first.
        QueryBuilder<DocumentRecord2> qb = taskId == null && localId == null ? dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(AppUtils.loadUserId()), PdfRecordEntityDao.Properties.Delete.eq(Boolean.FALSE)).orderDesc(PdfRecordEntityDao.Properties.Timestamp_local) :
                dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(AppUtils.loadUserId()), PdfRecordEntityDao.Properties.Delete.eq(Boolean.FALSE),
                        localId == null ? PdfRecordEntityDao.Properties.Task_id.eq(taskId) : PdfRecordEntityDao.Properties.Local_id.eq(localId)).orderDesc(PdfRecordEntityDao.Properties.Timestamp_local);
        return qb.list();
    }

    public static DocumentRecord2 getPdfRecordById(Long id) {
        // Null or 0 returns null without querying; the match must also belong to the current user
        // and not be marked deleted.
        if (null != id && id != 0) {
            AbstractDao<DocumentRecord2, Long> dao = session.pdfRecordDao;
            QueryBuilder<DocumentRecord2> qb = dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(AppUtils.loadUserId()), PdfRecordEntityDao.Properties.Delete.eq(Boolean.FALSE), PdfRecordEntityDao.Properties.Id.eq(id));
            if (qb.list() != null && qb.list().size() > 0) {
                return qb.list().get(0);
            }
        }
        return null;
    }

    public static void insertTags(List<TagEntity> tags) {
        AbstractDao<TagEntity, Long> dao = session.tagDao;
        // An empty list skips the transaction.
        if (!AppUtils.isListEmpty(tags)) {
            dao.insertInTx(tags);
        }
    }

    public static void updateTags(List<TagEntity> tags) {
        AbstractDao<TagEntity, Long> dao = session.tagDao;
        // An empty list skips the transaction.
        if (!AppUtils.isListEmpty(tags)) {
            dao.updateInTx(tags);
        }
    }

    public static void deleteTags(List<TagEntity> tags) {
        AbstractDao<TagEntity, Long> dao = session.tagDao;
        // An empty list skips the transaction.
        if (!AppUtils.isListEmpty(tags)) {
            dao.deleteInTx(tags);
        }
    }

    public static void insertBitmapCache(ScanPicture bean) {
        // Plain insert, with no user stamp and no replace.
        session.bitmapBeanCacheDao.insert(bean);
    }

    public static List<ScanFileRecord> getScannerResultsByNameAndTag(String name, String tagid) {
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        QueryBuilder<ScanFileRecord> qb;
        // With neither filter given, only the user, undeleted and visibility conditions apply.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(tagid)) {
            qb = session.scannerResultDao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE));
            qb.whereOr(qb.and(ScannerResultEntityDao.Properties.EditAble.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Num.gt(0)), ScannerResultEntityDao.Properties.EditAble.eq(Boolean.TRUE));
            return qb.list();
        }
        qb = dao.queryBuilder().
                where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()), ScannerResultEntityDao.Properties.Deleted.eq(Boolean.FALSE));
        // Visible rows are editable ones, or non-editable ones with Num above 0; name and tag
        // filters are then ANDed on top.
        qb.whereOr(qb.and(ScannerResultEntityDao.Properties.EditAble.eq(Boolean.FALSE), ScannerResultEntityDao.Properties.Num.gt(0)), ScannerResultEntityDao.Properties.EditAble.eq(Boolean.TRUE));
        if (!TextUtils.isEmpty(name)) {
            qb.where(ScannerResultEntityDao.Properties.Name.like("%" + name + "%"));
        }
        if (!TextUtils.isEmpty(tagid)) {
            // Tag ids are matched between # delimiters, as in getScannerResultsByMode.
            qb.where(ScannerResultEntityDao.Properties.TagIds.like("%#" + tagid + "#%"));
        }
        return qb.list();
    }

    public static void saveBitmap(ScanImage bean) {
        if (bean == null) {
            return;
        }
        // insertOrReplace overwrites an existing row with the same key instead of failing.
        session.bitmapBeanDao.insertOrReplace(bean);
    }

    public static void saveBitmaps(List<ScanImage> beans) {
        if (beans == null) {
            return;
        }
        // Writes all beans in one transaction; a null list returns without writing.
        session.bitmapBeanDao.insertOrReplaceInTx(beans);
    }

    public static void updateBitmap(ScanImage bean) {
        if (bean == null) {
            return;
        }
        // update requires a row with this key to already exist.
        session.bitmapBeanDao.update(bean);
    }

    public static void saveExcelRecord(ExcelRecordEntity record) {
        // Inserts the record or replaces the row with the same key.
        session.excelRecordDao.insertOrReplace(record);
    }

    public static void saveWordRecord(ScanWordTask record) {
        // Inserts the record or replaces the row with the same key.
        session.wordRecordDao.insertOrReplace(record);
    }

    public static void updatePdfRecord(DocumentRecord2 bean) {
        // The single bean is passed to the varargs transaction update.
        session.pdfRecordDao.updateInTx(bean);
    }

    public static void updatePartyPlagiarismCheckRecord(DocumentRecord record) {
        if (record == null) {
            return;
        }
        // A null record returns before any update.
        session.partyPlagiarismCheckRecordDao.update(record);
    }

    public static void updateScanner(ScanFileRecord bean, boolean needUpdateDate) {
        if (bean == null) {
            return;
        }
        AbstractDao<ScanFileRecord, Long> dao = session.scannerResultDao;
        // When requested, stamps the current time as zero-padded "yyyy-MM-dd HH:mm:ss" text, so
        // the Date descending sorts above put recent edits first.
        if (needUpdateDate) {
            Date time = new Date();
            String date = AppUtils.formatDate(time, "yyyy-MM-dd HH:mm:ss");
            bean.setDate(date);
        }
        dao.update(bean);
    }

    public static void saveCameraSetting(ScanSettings cameraEntity) {
        if (cameraEntity == null) {
            return;
        }
        AbstractDao<ScanSettings, Long> dao = session.cameraSettingDao;
        // Stamps the current user before saving, so getCameraSetting can find the row by user and
        // Type.
        cameraEntity.setUser(AppUtils.loadUserId());
        dao.insertOrReplace(cameraEntity);
    }

    public static ScanSettings getCameraSetting(int scan_method) {
        AbstractDao<ScanSettings, Long> dao = session.cameraSettingDao;
        QueryBuilder<ScanSettings> qb = dao.queryBuilder().where(CameraSettingEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                CameraSettingEntityDao.Properties.Type.eq(scan_method));
        if (!AppUtils.isListEmpty(qb.list())) {
            return qb.list().get(0);
        }
        return null;
    }

    public static ScanTaskRecord getAIAnalyseRecord(String task_id, String sel_image_id, int ocr_type, AiFunction xtractor_id, RecordType in_type) {
        AbstractDao<ScanTaskRecord, Long> dao = session.aiAnalyseRecordDao;
        // All six conditions must match, with the two enums converted to their stored integers by
        // the helpers below.
        QueryBuilder<ScanTaskRecord> qb = dao.queryBuilder().where(AIAnalyseRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()),
                AIAnalyseRecordEntityDao.Properties.TaskId.eq(task_id), AIAnalyseRecordEntityDao.Properties.OcrType.eq(ocr_type),
                AIAnalyseRecordEntityDao.Properties.SelImageId.eq(sel_image_id), AIAnalyseRecordEntityDao.Properties.InType.eq(getInTypeValue(in_type)),
                AIAnalyseRecordEntityDao.Properties.Type.eq(getXtractorId(xtractor_id)));
        if (qb.list().isEmpty()) {
            return null;
        }
        return qb.list().get(0);
    }

    public static void saveAIAnalyseRecord(ScanTaskRecord record) {
        // Inserts the record or replaces the row with the same key.
        session.aiAnalyseRecordDao.insertOrReplace(record);
    }

    public static QueryBuilder<ScanFileRecord> applyUnuploadedFilter(QueryBuilder<ScanFileRecord> qb) {
        // Mutates the given builder by ANDing in "IsUpload is true or NULL", and returns the same
        // builder for chaining.
        qb.whereOr(ScannerResultEntityDao.Properties.IsUpload.eq(true), ScannerResultEntityDao.Properties.IsUpload.isNull());
        return qb;
    }

    public static List<SelectionRecord> getTextRecordsBySelImageAndTask(String selImageId, String taskId) {
        if (selImageId == null || taskId == null) {
            return new ArrayList<>();
        }
        AbstractDao<SelectionRecord, Long> dao = session.textRecordDao;
        // Same comma-separated SelImageId matching as getWordRecords.
        QueryBuilder<SelectionRecord> qb = dao.queryBuilder().where(TextRecordEntityDao.Properties.TaskId.eq(taskId), TextRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()),
                dao.queryBuilder().or(TextRecordEntityDao.Properties.SelImageId.eq(selImageId),
                        TextRecordEntityDao.Properties.SelImageId.like("%," + selImageId),
                        TextRecordEntityDao.Properties.SelImageId.like("%," + selImageId + ",%"), TextRecordEntityDao.Properties.SelImageId.like(selImageId + ",%")));
        return qb.list();
    }

    public static List<ScanWordTask> getWordRecordsBySelImage(String selImageId, int wordType) {
        // "0" returns null, the other selection lookups return an empty list for null ids.
        if ("0".equals(selImageId)) {
            return null;
        }
        QueryBuilder<ScanWordTask> qb = session.wordRecordDao.queryBuilder().where(WordRecordEntityDao.Properties.SelImageId.eq(selImageId), WordRecordEntityDao.Properties.OcrType.eq(wordType),
                WordRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()));
        return qb.list();
    }

    // Stored value of the record's input type, by enum position
    private static int getInTypeValue(RecordType in_type) {
        int in_type_value;
        // Ordinals 0, 1 and 2 map to the same numbers. A constant added at position 3 or later
        // would throw, and reordering the enum would change the values written and queried.
        switch (in_type.ordinal()) {
            case 0:
                in_type_value = 0;
                break;
            case 1:
                in_type_value = 1;
                break;
            case 2:
                in_type_value = 2;
                break;
            default:
                // NoWhenBranchMatchedException comes from the Kotlin runtime and is unchecked, so
                // it reaches the caller of getAIAnalyseRecord.
                throw new NoWhenBranchMatchedException();
        }
        return in_type_value;
    }

    // Stored value of the AI function: enum position plus one
    private static int getXtractorId(AiFunction xtractor_id) {
        int xtractorId;
        // Each of the seventeen ordinals maps to itself plus one, for example ordinal 4 gives 5.
        switch (xtractor_id.ordinal()) {
            case 0:
                xtractorId = 1;
                break;
            case 1:
                xtractorId = 2;
                break;
            case 2:
                xtractorId = 3;
                break;
            case 3:
                xtractorId = 4;
                break;
            case 4:
                xtractorId = 5;
                break;
            case 5:
                xtractorId = 6;
                break;
            case 6:
                xtractorId = 7;
                break;
            case 7:
                xtractorId = 8;
                break;
            case 8:
                xtractorId = 9;
                break;
            case 9:
                xtractorId = 10;
                break;
            case 10:
                xtractorId = 11;
                break;
            case 11:
                xtractorId = 12;
                break;
            case 12:
                xtractorId = 13;
                break;
            case 13:
                xtractorId = 14;
                break;
            case 14:
                xtractorId = 15;
                break;
            case 15:
                xtractorId = 16;
                break;
            case 16:
                xtractorId = 17;
                break;
            default:
                // Any ordinal above 16 throws, so new enum constants need a case here before they
                // can be queried.
                throw new NoWhenBranchMatchedException();
        }
        return xtractorId;
    }

    public static void deleteSmartDialog(OcrTask dialog) {
        AbstractDao dao = session.aiAnalyseSmartDialogContentDao;
        // Selects the dialog's content rows by DialogId, with no user filter.
        QueryBuilder qb = dao.queryBuilder().where(AIAnalyseSmartDialogContentEntityDao.Properties.DialogId.eq(dialog.getId()));
        // Content rows are removed in one transaction before the dialog row itself is deleted.
        dao.deleteInTx(qb.list());
        session.aiAnalyseSmartDialogDao.delete(dialog);//删除对话;
    }
}
