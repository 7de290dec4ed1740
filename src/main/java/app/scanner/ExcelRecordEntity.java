/*
 * Plain serializable record for one spreadsheet result: identifiers for user, task and sheet,
 * local file paths, timestamps, word counts and status flags. The full constructor sets every
 * stored field except currentPage, which stays 0 until setCurrentPage is called. Beyond plain
 * accessors, getBestExcelLocalPath picks the formatted file when it exists on disk and otherwise
 * falls back to the raw path, and isNormal is true only when the word total is positive.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Each boolean field has both a get and an is accessor, and the two read the same value.
 */
public class ExcelRecordEntity implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay readable while the field layout is
     * compatible; changing it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -1812634010854744247L;
    /**
     * Boxed, so unlike the primitive fields it may be null.
     */
    private Long id;
    private String userId;
    private String taskId;
    private String excelId;
    private String excelShowName;
    private String excelLocalId;
    private String excelLocalPath;
    private String formatExcelLocalPath;//本地可打开格式的路径
    /**
     * The local timestamp is a long while the backend one is a String, so comparing them needs
     * parsing first.
     */
    private long timestampLocal;
    private String timestampBackend;
    private String selImageId;
    private String pdfLocalPath;
    private boolean updateFlag;
    private boolean deleted;
    private boolean wholeFlag;
    private long wordSize;
    private long wordTotal;//excel字数
    private long wordSaveTime;
    private boolean request;
    private boolean pdfFail;
    private String excelCropRect;
    private int currentPage;//当前记录的页码

    /**
     * Leaves references null, numbers 0 and flags false.
     */
    public ExcelRecordEntity() {

    }

    /**
     * Argument order must match the assignments below exactly; runs of adjacent parameters share a
     * type (several Strings, booleans and longs), so swapped arguments still compile. currentPage
     * is not a parameter.
     */
    public ExcelRecordEntity(Long id, String userId, String taskId,
                             String excelId, String excelShowName, String excelLocalId,
                             String excelLocalPath, String formatExcelLocalPath, long timestampLocal, String timestampBackend,
                             String selImageId, String pdfLocalPath, boolean updateFlag,
                             boolean deleted, boolean wholeFlag,
                             long wordSize, long wordTotal, long wordSaveTime, boolean request, boolean pdfFail,String excelCropRect) {
        this.id = id;
        this.userId = userId;
        this.taskId = taskId;
        this.excelId = excelId;
        this.excelShowName = excelShowName;
        this.excelLocalId = excelLocalId;
        this.excelLocalPath = excelLocalPath;
        this.formatExcelLocalPath = formatExcelLocalPath;
        this.timestampLocal = timestampLocal;
        this.timestampBackend = timestampBackend;
        this.selImageId = selImageId;
        this.pdfLocalPath = pdfLocalPath;
        this.updateFlag = updateFlag;
        this.deleted = deleted;
        this.wholeFlag = wholeFlag;
        this.wordSize = wordSize;
        this.wordTotal = wordTotal;
        this.wordSaveTime = wordSaveTime;
        this.request = request;
        this.pdfFail = pdfFail;
        this.excelCropRect=excelCropRect;
    }

    /**
     * Returns formatExcelLocalPath only when it is non-empty and names an existing file; otherwise
     * returns excelLocalPath, which may itself be null. For example, a formatted path whose file
     * was deleted falls back to the raw path. Each call checks the file system again.
     */
    public String getBestExcelLocalPath() {
        if (!TextUtils.isEmpty(formatExcelLocalPath)) {
            File file = new File(formatExcelLocalPath);
            if (file.exists()) {
                return formatExcelLocalPath;
            }
        }
        return excelLocalPath;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Same value as isDeleted.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public String getExcelCropRect() {
        return excelCropRect;
    }

    public String getExcelId() {
        return excelId;
    }

    public String getExcelLocalId() {
        return excelLocalId;
    }

    public String getExcelLocalPath() {
        return excelLocalPath;
    }

    public String getExcelShowName() {
        return excelShowName;
    }

    public String getFormatExcelLocalPath() {
        return formatExcelLocalPath;
    }

    public Long getId() {
        return id;
    }

    public boolean getPdfFail() {
        return pdfFail;
    }

    public String getPdfLocalPath() {
        return pdfLocalPath;
    }

    public boolean getRequest() {
        return request;
    }

    public String getSelImageId() {
        return selImageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTimestampBackend() {
        return timestampBackend;
    }

    public long getTimestampLocal() {
        return timestampLocal;
    }

    public boolean getUpdateFlag() {
        return updateFlag;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getWholeFlag() {
        return wholeFlag;
    }

    public long getWordSaveTime() {
        return wordSaveTime;
    }

    public long getWordSize() {
        return wordSize;
    }

    public long getWordTotal() {
        return wordTotal;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * True only for a strictly positive wordTotal; the default 0 and any negative value give
     * false.
     */
    public boolean isNormal() {
        return getWordTotal() > 0;
    }

    public boolean isPdfFail() {
        return pdfFail;
    }

    public boolean isRequest() {
        return request;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public boolean isWholeFlag() {
        return wholeFlag;
    }

    /**
     * The only way to set currentPage, since no constructor takes it.
     */
    public void setCurrentPage(int currentPage) {

        this.currentPage = currentPage;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setExcelCropRect(String excelCropRect) {
        this.excelCropRect = excelCropRect;
    }

    public void setExcelId(String excelId) {
        this.excelId = excelId;
    }

    public void setExcelLocalId(String excelLocalId) {
        this.excelLocalId = excelLocalId;
    }

    public void setExcelLocalPath(String excelLocalPath) {
        this.excelLocalPath = excelLocalPath;
    }

    public void setExcelShowName(String excelShowName) {
        this.excelShowName = excelShowName;
    }

    public void setFormatExcelLocalPath(String formatExcelLocalPath) {
        this.formatExcelLocalPath = formatExcelLocalPath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPdfFail(boolean pdfFail) {
        this.pdfFail = pdfFail;
    }

    public void setPdfLocalPath(String pdfLocalPath) {
        this.pdfLocalPath = pdfLocalPath;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public void setSelImageId(String selImageId) {
        this.selImageId = selImageId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTimestampBackend(String timestampBackend) {
        this.timestampBackend = timestampBackend;
    }

    public void setTimestampLocal(long timestampLocal) {
        this.timestampLocal = timestampLocal;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWholeFlag(boolean wholeFlag) {
        this.wholeFlag = wholeFlag;
    }

    public void setWordSaveTime(long wordSaveTime) {
        this.wordSaveTime = wordSaveTime;
    }

    public void setWordSize(long wordSize) {
        this.wordSize = wordSize;
    }

    public void setWordTotal(long wordTotal) {
        this.wordTotal = wordTotal;
    }
}
