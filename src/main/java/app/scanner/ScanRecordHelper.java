/*
 * Saves scan results and their AI analysis outputs for the current user, and provides small
 * helpers used around the scanner screens. The record methods decode Base64 PDF and DOCX payloads,
 * plus plain text, from a result object into files under a per-record directory. They then fill a
 * record with those paths, a type code equal to the AiFunction ordinal plus one, and an inType
 * equal to the RecordType ordinal, and either save it through DataManager2 or return it unsaved.
 * Task saving numbers pages after the task's stored maxNum and writes one summary row, and
 * deletion filters by the user id from AppUtils.loadUserId. The remaining methods compose card
 * pages onto an A4-shaped bitmap, build names and titles, map rotated corner points, and convert
 * between comma-separated strings and arrays.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.db.AIAnalyseRecordEntityDao;
import cn.evledex.cloudscanner.db.AIAnalyseSmartDialogEntityDao;
import cn.evledex.cloudscanner.db.ScannerResultEntityDao;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import kotlin.NoWhenBranchMatchedException;

/**
 * 本地操作记录助手
 */
public class ScanRecordHelper {

    // ==================== 1. 创建并保存解析记录 ====================
    
    public static ScanTaskRecord createRecord(String taskId, String selImageId,
                                              int ocrType, AiFunction type,
                                              AIAnalyseResultEntity result,
                                              RecordType recordType) {
        // An existing record for the same task, image, OCR type, function and record type is
        // reused, so a repeat analysis writes to the same file paths again. Otherwise a new record
        // gets a Snowflake id as its local id, and that id also names its directory and files.
        ScanTaskRecord record = DataManager2.getAIAnalyseRecord(taskId, selImageId, ocrType, type, recordType);
        if (record == null) {
            long id = new SnowflakeIdWorker().nextId();
            record = new ScanTaskRecord();
            record.setLocalId(id);
        }

        // The directory is recordRoot plus taskId plus localId, each followed by a separator. For
        // task t1 and local id 42 the files become t1/42/42.pdf, 42.docx and 42.txt under
        // recordRoot, and mkdirs also creates any missing parent folders.
        String base = AppConfig.recordRoot + taskId + File.separator + record.getLocalId() + File.separator;
        File file = new File(base);
        if (!file.exists()) {
            file.mkdirs();
        }
        String pdfPath = base + record.getLocalId() + ".pdf";
        String docxPath = base + record.getLocalId() + ".docx";
        String txtPath = base + record.getLocalId() + ".txt";

        // Base64.DEFAULT decoding fails with IllegalArgumentException on a malformed payload, and
        // such an exception propagates before saveAIAnalyseRecord runs, so the database row is not
        // written.
        AppUtils2.writeBytesToFile(Base64.decode(result.getPdf(), Base64.DEFAULT), new File(pdfPath));
        AppUtils2.writeBytesToFile(Base64.decode(result.getDocx(), Base64.DEFAULT), new File(docxPath));
        // The text is stored as UTF-8, so Chinese content reads back intact when the file is read
        // with the same charset.
        AppUtils2.writeBytesToFile(result.getText().getBytes(StandardCharsets.UTF_8), new File(txtPath));

        record.setBackId(result.getId());
        record.setCreateTime(new Date());
        record.setTaskId(taskId);
        record.setSelImageId(selImageId);

        // AiFunction ordinal n from 0 to 16 becomes the stored type code n+1, so the first
        // constant is stored as 1. An ordinal of 17 or more throws NoWhenBranchMatchedException,
        // and findOrCreateRecord matches old records with this same plus-one rule.
        int typeCode;
        switch (type.ordinal()) {
            case 0:
                typeCode = 1;
                break;
            case 1:
                typeCode = 2;
                break;
            case 2:
                typeCode = 3;
                break;
            case 3:
                typeCode = 4;
                break;
            case 4:
                typeCode = 5;
                break;
            case 5:
                typeCode = 6;
                break;
            case 6:
                typeCode = 7;
                break;
            case 7:
                typeCode = 8;
                break;
            case 8:
                typeCode = 9;
                break;
            case 9:
                typeCode = 10;
                break;
            case 10:
                typeCode = 11;
                break;
            case 11:
                typeCode = 12;
                break;
            case 12:
                typeCode = 13;
                break;
            case 13:
                typeCode = 14;
                break;
            case 14:
                typeCode = 15;
                break;
            case 15:
                typeCode = 16;
                break;
            case 16:
                typeCode = 17;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        record.setType(typeCode);
        record.setTxtPath(txtPath);
        record.setPdfPath(pdfPath);
        record.setDocxPath(docxPath);
        record.setLike(false);
        record.setOcrType(ocrType);

        // RecordType ordinals 0, 1 and 2 are stored unchanged as inType. deleteRecords and
        // findOrCreateRecord use the same values in their lookups, so all three mappings must stay
        // in step.
        int inTypeValue;
        switch (recordType.ordinal()) {
            case 0:
                inTypeValue = 0;
                break;
            case 1:
                inTypeValue = 1;
                break;
            case 2:
                inTypeValue = 2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        record.setInType(inTypeValue);
        record.setUnlLike(false);
        record.setUserId(AppUtils.loadUserId());
        // The record is saved only after every field is set, so the stored row always carries the
        // file paths written above.
        DataManager2.saveAIAnalyseRecord(record);
        return record;
    }
    
    // ==================== 2. 保存任务+批量页面 ====================

    public static void saveTaskBatch(List<ScanImage> scanImages, int type, int expType,
                                     final ScanFileRecord fileRecord) {
        // maxNum starts at the task's stored maximum sort number, or at 0 for a new task, and each
        // page without a sort number takes the next value. For a stored maxNum of 5 and three
        // unsorted pages, the pages get 6, 7 and 8 and the summary records 8.
        int maxNum = 0;
        // The first page's task id stands for the whole batch, so every page is taken to share it,
        // and an empty list throws IndexOutOfBoundsException here.
        String task_id = scanImages.get(0).getTaskId();
        QueryBuilder<ScanFileRecord> qb = DataManager2.session
                .scannerResultDao
                .queryBuilder()
                .where(ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                        ScannerResultEntityDao.Properties.Local_id.eq(task_id));
        // Only the first matching summary row supplies maxNum.
        if (!AppUtils.isListEmpty(qb.list())) {
            maxNum = qb.list().get(0).getMaxNum();
        }
        for (int i = 0; i < scanImages.size(); i++) {
            final ScanImage scanImage = scanImages.get(i);
            // The index is reset to the list position on every call, so the batch order sets the
            // page order while sort numbers already assigned are kept.
            scanImage.setIndex(i);
            if (scanImage.getSortNum() == 0) {
                scanImage.setSortNum(++maxNum);
            }
            // An enhance value of 0 is saved as -1, and enhanceCode below turns both values into
            // code "0".
            if (scanImage.getEnhance() == 0) {
                scanImage.setEnhance(-1);
            }
            scanImage.setUser(AppUtils.loadUserId());
            DataManager2.saveBitmap(scanImage);
        }
        // A fresh summary object is built and written with insertOrReplace, so it replaces any row
        // with the same primary key. The fields copied from fileRecord carry over report, tag,
        // reverse, task id and name settings when a record is passed in.
        final ScanFileRecord scannerResult = new ScanFileRecord();
        scannerResult.setLocal_id(task_id);
        scannerResult.setMaxNum(maxNum);
        scannerResult.setUser(AppUtils.loadUserId());
        scannerResult.setImageUrl(scanImages.get(0).getEnhancePath());
        scannerResult.setType(type);
        if (fileRecord != null && fileRecord.getIsReported() != null) {
            scannerResult.setReported(fileRecord.getReported());
        }
        // With no fileRecord the summary is marked for upload; otherwise the caller's upload flag
        // is kept.
        scannerResult.setUpload(fileRecord == null || fileRecord.isUpload());
        if (fileRecord != null && fileRecord.getTagReport() != null) {
            scannerResult.setTagReport(fileRecord.getTagReport());
        }
        // When upload is on, tagReport is forced to true and overrides any value copied just
        // above.
        if (scannerResult.isUpload()) {
            scannerResult.setTagReport(scannerResult.isUpload());
        }
        if (fileRecord != null && fileRecord.getReverse() != null) {
            scannerResult.setReverse(fileRecord.getReverse());
        }
        scannerResult.setExpType(expType);
        scannerResult.setNum(scanImages.size());
        if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getTagIds())) {
            scannerResult.setTagIds(fileRecord.getTagIds());
        }
        if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getTask_id())) {
            scannerResult.setTask_id(fileRecord.getTask_id());
        }
        // The fallback name comes from buildDisplayName, which receives the task type as its
        // ocrType and expType as its tag.
        scannerResult.setName(fileRecord != null && !TextUtils.isEmpty(fileRecord.getName())
                ? fileRecord.getName()
                : buildDisplayName(type, expType));
        // This 19-character pattern is the input format that formatTime below shortens.
        scannerResult.setDate(AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        scannerResult.setTime_stamp_local(System.currentTimeMillis());
        scannerResult.setUpdate(true);
        scannerResult.setEditAble(true);
        DataManager2.session.scannerResultDao.insertOrReplace(scannerResult);
    }
    
    // ==================== 3. 为记录添加标签 ====================

    public static void addTagToRecord(String localId, String tagName) {
        // The method returns quietly on an empty id, an unknown record or an unknown tag name. The
        // first tag whose name is equal wins.
        if (TextUtils.isEmpty(localId)) return;
        ScanFileRecord record = DataManager2.getScannerResultByLocalOrFrontTaskId(localId);
        if (record == null) return;
        Long tagId = null;
        for (TagEntity tag : DataManager2.getAllTags()) {
            if (tag.getTagName().equals(tagName)) {
                tagId = tag.getTagId();
                break;
            }
        }
        // splitIds turns the stored id string into a list. An id already present is not added
        // twice, and the record is updated only when the list actually grows.
        List<Long> tagIds = ScanUtils.splitIds(record.getTagIds());
        if (tagId != null && !tagIds.contains(tagId)) {
            tagIds.add(tagId);
            record.setTagIds(tagIds);
            DataManager2.updateScanner(record, true);
        }
    }
    
    // ==================== 4. 删除解析记录及智能对话 ====================

    public static void deleteRecords(int ocrType, String selImageId, RecordType type) {
        List<ScanTaskRecord> records = null;
        List<OcrTask> smartDialogs = null;

        // Both lookups run only for a non-empty selImageId, so an empty id makes the whole method
        // do nothing.
        if (!TextUtils.isEmpty(selImageId)) {
            int inTypeValue;
            switch (type.ordinal()) {
                case 0:
                    inTypeValue = 0;
                    break;
                case 1:
                    inTypeValue = 1;
                    break;
                case 2:
                    inTypeValue = 2;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Analysis records are matched on user, image, inType and ocrType, and the matches are
            // handed to AppUtils2.deleteRecordFiles.
            records = DataManager2.session.aiAnalyseRecordDao.queryBuilder()
                    .where(AIAnalyseRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId()),
                            AIAnalyseRecordEntityDao.Properties.SelImageId.eq(selImageId),
                            AIAnalyseRecordEntityDao.Properties.InType.eq(inTypeValue),
                            AIAnalyseRecordEntityDao.Properties.OcrType.eq(ocrType)).list();
        }
        if (null != records && !records.isEmpty()) {
            AppUtils2.deleteRecordFiles(records);
        }

        if (!TextUtils.isEmpty(selImageId)) {
            int inTypeValue;
            switch (type.ordinal()) {
                case 0:
                    inTypeValue = 0;
                    break;
                case 1:
                    inTypeValue = 1;
                    break;
                case 2:
                    inTypeValue = 2;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Smart dialogs are matched on user, image and inType, using the same inType mapping
            // as the query above.
            QueryBuilder<OcrTask> builder = DataManager2.session.aiAnalyseSmartDialogDao.queryBuilder()
                    .where(AIAnalyseSmartDialogEntityDao.Properties.UserId.eq(AppUtils.loadUserId()),
                            AIAnalyseSmartDialogEntityDao.Properties.SelImageId.eq(selImageId),
                            AIAnalyseSmartDialogEntityDao.Properties.InType.eq(inTypeValue));
            // Only WORD_RECORD also filters by OCR type. For the other record types, every dialog
            // of that image and inType is deleted whatever its ocrType.
            if (type == RecordType.WORD_RECORD) {
                builder.where(AIAnalyseSmartDialogEntityDao.Properties.OcrType.eq(ocrType));
            }
            smartDialogs = builder.list();
        }
        if (null != smartDialogs && !smartDialogs.isEmpty()) {
            // Each dialog is deleted on its own through DataManager2.
            for (OcrTask record : smartDialogs) {
                DataManager2.deleteSmartDialog(record);
            }
        }
    }

    // ==================== 5. 创建 ScanTaskRecord（不直接入库） ====================

    public static ScanTaskRecord findOrCreateRecord(List<ScanTaskRecord> existingRecords,
                                                    AiFunction type, RecordType recordType,
                                                    AIAnalyseResultEntity result) {
        ScanTaskRecord scanTaskRecord = null;

        // The first existing record whose stored inType and type code match recordType and type is
        // reused. A null list always leads to a new record.
        if (existingRecords != null) {
            for (ScanTaskRecord r : existingRecords) {
                int expectedType;
                switch (recordType.ordinal()) {
                    case 0:
                        expectedType = 0;
                        break;
                    case 1:
                        expectedType = 1;
                        break;
                    case 2:
                        expectedType = 2;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                if (r.getInType() == expectedType && r.getType() == type.ordinal() + 1) {
                    scanTaskRecord = r;
                    break;
                }
            }
        }

        // A new record gets its Snowflake local id here, and that id names both its folder and its
        // files below.
        if (scanTaskRecord == null) {
            long id = new SnowflakeIdWorker().nextId();
            scanTaskRecord = new ScanTaskRecord();
            scanTaskRecord.setLocalId(id);
        }

        // Unlike createRecord, the files go under scanRoot with no task folder, giving
        // scanRoot/<localId>/<localId>.pdf. A reused record gets the same three paths again.
        String base = AppConfig.scanRoot + File.separator + scanTaskRecord.getLocalId() + File.separator;
        File file = new File(base);
        if (!file.exists()) {
            file.mkdirs();
        }

        String pdfPath = base + scanTaskRecord.getLocalId() + ".pdf";
        String docxPath = base + scanTaskRecord.getLocalId() + ".docx";
        String txtPath = base + scanTaskRecord.getLocalId() + ".txt";

        AppUtils2.writeBytesToFile(Base64.decode(result.getPdf(), Base64.DEFAULT), new File(pdfPath));
        AppUtils2.writeBytesToFile(Base64.decode(result.getDocx(), Base64.DEFAULT), new File(docxPath));
        AppUtils2.writeBytesToFile(result.getText().getBytes(StandardCharsets.UTF_8), new File(txtPath));

        // taskId, selImageId and ocrType are not set here and nothing is saved. A new record
        // leaves those fields unset and a reused one keeps its old values, so the caller must fill
        // them and save the record.
        scanTaskRecord.setBackId(result.getId());
        scanTaskRecord.setCreateTime(new Date());

        // This is the same plus-one mapping as createRecord, which keeps the ordinal+1 match above
        // valid on later calls.
        int typeCode;
        switch (type.ordinal()) {
            case 0:
                typeCode = 1;
                break;
            case 1:
                typeCode = 2;
                break;
            case 2:
                typeCode = 3;
                break;
            case 3:
                typeCode = 4;
                break;
            case 4:
                typeCode = 5;
                break;
            case 5:
                typeCode = 6;
                break;
            case 6:
                typeCode = 7;
                break;
            case 7:
                typeCode = 8;
                break;
            case 8:
                typeCode = 9;
                break;
            case 9:
                typeCode = 10;
                break;
            case 10:
                typeCode = 11;
                break;
            case 11:
                typeCode = 12;
                break;
            case 12:
                typeCode = 13;
                break;
            case 13:
                typeCode = 14;
                break;
            case 14:
                typeCode = 15;
                break;
            case 15:
                typeCode = 16;
                break;
            case 16:
                typeCode = 17;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        scanTaskRecord.setType(typeCode);
        scanTaskRecord.setTxtPath(txtPath);
        scanTaskRecord.setPdfPath(pdfPath);
        scanTaskRecord.setDocxPath(docxPath);
        scanTaskRecord.setLike(false);

        int inTypeValue;
        switch (recordType.ordinal()) {
            case 0:
                inTypeValue = 0;
                break;
            case 1:
                inTypeValue = 1;
                break;
            case 2:
                inTypeValue = 2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        scanTaskRecord.setInType(inTypeValue);
        scanTaskRecord.setUnlLike(false);
        scanTaskRecord.setUserId(AppUtils.loadUserId());

        return scanTaskRecord;
    }

    // ==================== 6. 导出 Word 文件 ====================
    
    public static ScanWordTask exportWordRecord(ScanImage scanImage,
                                                ConversionStats result) {
        // Both streams are declared outside try so that finally can close whichever one was
        // opened, even when a later step throws.
        FileOutputStream fosDocx = null;
        FileOutputStream fosPdf = null;
        try {
            // This call runs before any id or file is made, so a failure in it returns null with
            // nothing written.
            AppUtils2.prepareImage(scanImage, 1);
            ScanWordTask wordRecord = new ScanWordTask();
            // One Snowflake id serves as the local id, the initial show name and the base name of
            // both files.
            String fileId = String.valueOf(new SnowflakeIdWorker().nextId());
            wordRecord.setWordLocalId(fileId);
            wordRecord.setWordShowName(fileId);

            String baseDir = AppConfig.taskRoot + scanImage.getTaskId();
            AppUtils2.ensureDirExists(baseDir);

            File docxFile = new File(baseDir, fileId + ".docx");
            // Each file is deleted if present and created again before its stream opens, so every
            // export starts from a new file.
            if (docxFile.exists()) {
                docxFile.delete();
            }
            docxFile.createNewFile();
            fosDocx = new FileOutputStream(docxFile);
            // If the docx payload decodes but the pdf one fails, the docx file stays on disk and
            // the method still returns null.
            fosDocx.write(Base64.decode(result.getDocx(), Base64.NO_WRAP));

            File pdfFile = new File(baseDir, fileId + ".pdf");
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            pdfFile.createNewFile();
            fosPdf = new FileOutputStream(pdfFile);
            fosPdf.write(Base64.decode(result.getPdf(), Base64.NO_WRAP));

            wordRecord.setWordLocalPath(docxFile.getAbsolutePath());
            wordRecord.setPdfLocalPath(pdfFile.getAbsolutePath());
            wordRecord.setWordSize(AppUtils2.getFileAvailableSize(docxFile));
            wordRecord.setUserId(AppUtils.loadUserId());
            // The selected image id prefers the local id and falls back to the numeric picture id
            // as a string.
            wordRecord.setSelImageId(!TextUtils.isEmpty(scanImage.getLocalId())
                    ? scanImage.getLocalId()
                    : String.valueOf(scanImage.getPicId()));
            wordRecord.setTaskId(scanImage.getTaskId());
            wordRecord.setTimestampLocal(System.currentTimeMillis());
            // Every word export stores ocrType 1 and marks the record as requested.
            wordRecord.setOcrType(1);
            wordRecord.setRequest(true);
            wordRecord.setWordTotal(result.getWordsNumber());
            wordRecord.setWordSaveTime(result.getEconomizeMinute());
            DataManager2.saveWordRecord(wordRecord);
            return wordRecord;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the other
            // one.
            if (null != fosDocx) {
                try {
                    fosDocx.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != fosPdf) {
                try {
                    fosPdf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    // ==================== 7. 将卡证页面拼合到一张画布 ====================
    
    public static Bitmap composePages(int ocrType, ScanImage... scanImage) {
        // The canvas is 837 by 1182 dp converted to pixels, a ratio of about 1:1.41 like an A4
        // sheet.
        int a4Width = AppUtils2.dpToPxRounded(837f);
        int a4Height = AppUtils2.dpToPxRounded(1182f);

        // An ARGB_8888 bitmap starts fully transparent, and the DST_OVER fill below relies on
        // that.
        Bitmap a4Bitmap = Bitmap.createBitmap(a4Width, a4Height, Bitmap.Config.ARGB_8888);

        int bitmap1Height = 0;
        int bitmap1Width = 0;

        int radius = 0;
        int space = 0;

        // ocrType picks the slot size. Types 2 and 3 use a 340x215 dp card with 36 px corners and
        // a 125 dp gap, type 4 uses 570x417 dp with square corners and an 85 dp gap, and type 5
        // uses the card size with no gap. Every page is stretched to the slot whatever its own
        // aspect ratio.
        switch (ocrType) {
            case 2:
            case 3:
                bitmap1Width = AppUtils2.dpToPxRounded(340f);
                bitmap1Height = AppUtils2.dpToPxRounded(215f);
                radius = 36;
                space = AppUtils2.dpToPxRounded(125f);
                break;
            case 4:
                bitmap1Width = AppUtils2.dpToPxRounded(570f);
                bitmap1Height = AppUtils2.dpToPxRounded(417f);
                space = AppUtils2.dpToPxRounded(85f);
                break;
            case 5:
                bitmap1Width = AppUtils2.dpToPxRounded(340f);
                bitmap1Height = AppUtils2.dpToPxRounded(215f);
                radius = 36;
                break;
        }

        Bitmap box1 = null;
        Bitmap box2 = null;
        // Only one or two pages are drawn; any other count returns the blank transparent canvas.
        if (scanImage.length == 2) {
            // Both enhanced image paths must decode, because a null from decodeFile passes through
            // scaleBitmap and the size reads below need a real bitmap.
            Bitmap bitmap1 = BitmapFactory.decodeFile(scanImage[0].getEnhancePath());
            bitmap1 = scaleBitmap(bitmap1, bitmap1Width, bitmap1Height);
            Bitmap bitmap2 = BitmapFactory.decodeFile(scanImage[1].getEnhancePath());
            bitmap2 = scaleBitmap(bitmap2, bitmap1Width, bitmap1Height);
            box1 = bitmap1;
            box2 = bitmap2;

            // The pair is centred as one block. At density 1 with a 340x215 card and a 125 gap, x1
            // is (837-340)/2 = 248, the top card starts at (1182-555)/2 = 313, and the second
            // starts at 313+215+125 = 653.
            int x1 = (a4Width - bitmap1.getWidth()) / 2;
            int y1 = (a4Height - (bitmap1.getHeight() + bitmap2.getHeight() + space)) / 2;

            Canvas canvas = new Canvas(a4Bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);

            Rect rect1 = new Rect(x1, y1, x1 + bitmap1.getWidth(), y1 + bitmap1.getHeight());
            RectF rectF1 = new RectF(rect1);
            // A white rounded rectangle is drawn first as a mask. SRC_IN then draws the page only
            // where that mask is opaque, which clips the page to rounded corners.
            canvas.drawRoundRect(rectF1, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), rect1, paint);

            int x2 = x1;
            int y2 = y1 + bitmap1.getHeight() + space;
            Rect rect2 = new Rect(x2, y2, x2 + bitmap2.getWidth(), y2 + bitmap2.getHeight());
            RectF rectF2 = new RectF(rect2);
            // The xfermode is cleared before the second mask. Under SRC_IN, the white shape would
            // only appear where the canvas is already opaque, which is nowhere in that area.
            paint.setXfermode(null);
            canvas.drawRoundRect(rectF2, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap2, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), rectF2, paint);

            // DST_OVER paints white only behind what is already drawn. It fills the transparent
            // area around the cards without covering them, so the page comes out opaque white.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            paint.setColor(Color.WHITE);
            Rect bgRect = new Rect(0, 0, a4Width, a4Height);
            canvas.drawRect(bgRect, paint);

        } else if (scanImage.length == 1) {
            Bitmap bitmap1 = BitmapFactory.decodeFile(scanImage[0].getEnhancePath());
            bitmap1 = scaleBitmap(bitmap1, bitmap1Width, bitmap1Height);
            box1 = bitmap1;

            int x1 = (a4Width - bitmap1.getWidth()) / 2;
            // A single page is centred on both axes, for example (1182-215)/2 = 483 at density 1
            // for a 215-tall card.
            int y1 = (a4Height - bitmap1.getHeight()) / 2;

            Canvas canvas = new Canvas(a4Bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);

            Rect rect1 = new Rect(x1, y1, x1 + bitmap1.getWidth(), y1 + bitmap1.getHeight());
            RectF rectF1 = new RectF(rect1);
            canvas.drawRoundRect(rectF1, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), rect1, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            paint.setColor(Color.WHITE);
            Rect bgRect = new Rect(0, 0, a4Width, a4Height);
            canvas.drawRect(bgRect, paint);
        }

        // The scaled page bitmaps are recycled once they are drawn, because the canvas keeps its
        // own pixels.
        if (null != box2) {
            box2.recycle();
        }
        if (null != box1) {
            box1.recycle();
        }

        return a4Bitmap;
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: a 1000x500 source scaled to
     * 340x215 uses the factors 0.34 and 0.43. Filtering is on for smoother output, and a null
     * input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null) return null;

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = (float) dstWidth * 1.0f / (float) srcWidth;
        float scaleHeight = (float) dstHeight * 1.0f / (float) srcHeight;
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * 构建显示名称
     */
    public static String buildDisplayName(int ocrType, int activeTag) {
        // name stays empty for an ocrType outside 1 to 6, and for type 6 with an unlisted tag, so
        // the result is then only the timestamp.
        String name = "";
        String baseName;
        // The prefix is chosen by the running package name, and one package is further switched by
        // two specific app ids. Any unknown package gets the default prefix.
        String appName = AppUtils2.getAppContext().getPackageName();

        if (TextUtils.equals(appName, "com.example.scanone.release")
                || TextUtils.equals(appName, "com.example.scantwo.release")
                || TextUtils.equals(appName, "com.example.scanthree")) {
            baseName = "AI扫描王_";
        } else if (TextUtils.equals(appName, "com.example.scanfour.release")) {
            baseName = "示例通信云扫描_";
        } else if (TextUtils.equals(appName, "com.example.scanfive")) {
            baseName = "MOA扫描王_";
        } else if (TextUtils.equals(appName, "com.example.scansix")) {
            baseName = "示例通信AI扫描王_";
            if ("YOUR_APP_ID_1".equals(AppUtils.getAppId())) {
                baseName = "示例通信云扫描_";
            }
            if ("YOUR_APP_ID_2".equals(AppUtils.getAppId())) {
                baseName = "AI扫描王_";
            }
        } else {
            baseName = "示例通信AI扫描王_";
        }

        switch (ocrType) {
            case 1:
                name = baseName;
                break;
            case 2:
                name = baseName + "身份证_";
                break;
            case 3:
                name = baseName + "银行卡_";
                break;
            case 4:
                name = baseName + "户口本_";
                break;
            case 5:
                name = baseName + "卡证单面_";
                break;
            case 6:
                // Tags 1 and 3 both give the same text-recognition label.
                if (activeTag == 3) {
                    name = baseName + "文字识别_";
                } else if (activeTag == 2) {
                    name = baseName + "表格识别_";
                } else if (activeTag == 1) {
                    name = baseName + "文字识别_";
                } else if (activeTag == 4) {
                    name = baseName + "拍图翻译_";
                } else if (activeTag == 5) {
                    name = baseName + "扫描书籍_";
                } else if (activeTag == 6) {
                    name = baseName + "AI解文_";
                }
                break;
        }

        // The suffix is the current time as yyyyMMdd_HHmm, so names built in the same minute for
        // the same type are identical.
        return name + AppUtils2.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd_HHmm");
    }

    /**
     * Turns the stored enhance value into a string code: 10 gives "1", 17 gives "2", 15 gives "3"
     * and 16 gives "4". Anything else, including the -1 written by saveTaskBatch, gives "0".
     */
    public static String enhanceCode(ScanImage scanImage) {
        String enhance = "0";
        switch (scanImage.getEnhance()) {
            case 10:
                enhance = "1";
                break;
            case 17:
                enhance = "2";
                break;
            case 15:
                enhance = "3";
                break;
            case 16:
                enhance = "4";
                break;
        }
        return enhance;
    }

    public static String buildTitle(EditParams params) {
        String title;
        // Outside the party plagiarism-check source, the title is the usual display name. Inside
        // it, the title is user name, a hyphen and the report type, with the corporation name and
        // a hyphen in front when one is set.
        if (params.getOpenSource() != EditParams.OpenSource.PARTY_CHECK_PLAGIARISM) {
            title = buildDisplayName(params.getTaskType(), params.getExpType());
        } else {
            String typeStr;
            if (params.getPartyCheckType() == TextMode.THINK_TEXT) {
                typeStr = "思想汇报";
            } else {
                typeStr = "入党申请书";
            }

            String corpName = params.getUserEntity().getCorpName();
            if (TextUtils.isEmpty(corpName)) {
                title = params.getUserEntity().getUserName() + "-" + typeStr;
            } else {
                title = params.getUserEntity().getCorpName() + "-"
                        + params.getUserEntity().getUserName() + "-" + typeStr;
            }
        }
        return title;
    }

    /**
     * Only input of 19 characters, the length of yyyy-MM-dd HH:mm:ss, is parsed again to drop the
     * seconds. Other input, or text that fails to parse, comes back unchanged, and a null argument
     * throws on length().
     */
    public static String formatTime(String datetime) {
        // New formatters are made on every call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (datetime.length() == 19) {
            try {
                Date date = inputFormat.parse(datetime);
                return outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return datetime;
    }

    /**
     * corners holds four x,y pairs and imageSize holds the width and height. For a 100x200 image
     * turned 90 degrees, point (0,0) moves to (-50,-100), rotates to (100,-50), then shifts by
     * (100,50) to (200,0), the top-right corner of the 200x100 frame.
     */
    public static String mapRotatedCorners(int[] corners, int[] imageSize, float rotationDegrees) {
        float[] points = new float[8];
        // corners needs at least eight entries, or the copy throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 8; i++) {
            points[i] = corners[i];
        }

        RectF rect = new RectF();
        rect.set(0, 0, imageSize[0], imageSize[1]);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        // preTranslate runs before the rotation and postTranslate after it, giving the order
        // centre-to-origin, rotate, origin-to-new-centre. The halves use integer division, so odd
        // sizes round toward zero.
        matrix.preTranslate(-imageSize[0] / 2, -imageSize[1] / 2);
        boolean isSwap = isOddQuarterTurn(rotationDegrees);
        // Width and height swap when the turn is an odd number of quarter turns, so the new centre
        // fits the rotated frame.
        int targetWidth = isSwap ? imageSize[1] : imageSize[0];
        int targetHeight = isSwap ? imageSize[0] : imageSize[1];
        matrix.postTranslate(targetWidth / 2, targetHeight / 2);
        matrix.mapPoints(points);

        return joinFloats(points);
    }

    /**
     * Each value is written as its absolute value in float form, so {1, -2.5} becomes "1.0,2.5".
     * An empty array throws StringIndexOutOfBoundsException at deleteCharAt.
     */
    public static String joinFloats(float[] arr) {
        StringBuilder sb = new StringBuilder();
        for (float v : arr) {
            sb.append(Math.abs(v)).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Keeps the order of the real pages and skips the add-button placeholder items.
     */
    public static ArrayList<ScanImage> filterNonAddButton(List<ScanImage> source) {
        ArrayList<ScanImage> result = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            ScanImage image = source.get(i);
            if (!image.isAddButton()) {
                result.add(image);
            }
        }
        return result;
    }

    /**
     * True for odd multiples of 90: 90 and 270 divide to 1 and 3, while 0 and 180 give 0 and 2.
     */
    public static boolean isOddQuarterTurn(float degrees) {
        return (degrees / 90.0f) % 2 != 0.0f;
    }

    /**
     * Each level is null-checked, so a dialog whose inner dialog was never created counts as not
     * showing.
     */
    public static boolean isDialogShowing(ThreeButtonTipDialog dialog) {
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    /**
     * Uses the same add-button test as filterNonAddButton, so the count equals that list's size.
     */
    public static int countNonAddButton(List<ScanImage> images) {
        int count = 0;
        for (int i = 0; i < images.size(); i++) {
            if (!images.get(i).isAddButton()) {
                count++;
            }
        }
        return count;
    }

    public static String joinSortNums(String localId) {
        // Pages are sorted in place by index, the position saveTaskBatch assigns, and their sort
        // numbers are joined. Indices 0, 1, 2 with sort numbers 6, 7, 8 give "6,7,8", and no pages
        // gives null, not an empty string.
        List<ScanImage> scanImages = DataManager2.getNonTypeSevenBitmapsByTaskId(localId);
        if (scanImages != null && scanImages.size() > 0) {
            Collections.sort(scanImages, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
            StringBuilder sb = new StringBuilder();
            for (ScanImage img : scanImages) {
                sb.append(img.getSortNum() + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return null;
    }

    /**
     * Reads strings in the form joinFloats writes. Each part is parsed as a float, cut toward zero
     * and made non-negative, so "12.9,-3.5" gives [12, 3], and a non-numeric part throws
     * NumberFormatException.
     */
    public static int[] parseIntArray(String str) {
        String[] parts = str.split(",");
        int[] arr = new int[parts.length];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = Math.abs((int) Float.parseFloat(parts[i]));
        }
        return arr;
    }
}
