/*
 * Serializable record of one scan or OCR task, grouping its identifiers, the owning user, the
 * paths of its exported document files, two rating flags and a creation time. Every field is a
 * reference type, so any of them may be null. Values come in through the all-argument constructor
 * or the setters and are read back through getters, with no validation.
 */
package app.scanner;

import java.io.Serializable;
import java.util.Date;

public class ScanTaskRecord implements Serializable {

    /**
     * Fixed version id: previously serialized records stay readable only while this value is kept
     * and the fields stay compatible.
     */
    private static final long serialVersionUID = -7218285028586710039L;

    private Long id;

    private Long localId; //本地任务id

    private String backId; //后台任务id

    private String taskId; //任务id

    private String selImageId; //当前图片id

    private Integer ocrType; // ocr类型

    private Integer inType;

    private String userId; //用户id

    private Integer type;

    /**
     * Paths are stored exactly as given; nothing here checks that the files exist.
     */
    private String pdfPath;

    private String docxPath;

    private String txtPath;

    /**
     * Boxed flags: null is a third state distinct from false, so callers must check for it before
     * unboxing.
     */
    private Boolean like; //赞

    private Boolean unlLike; //差评

    private Date createTime;

    public ScanTaskRecord() {
    }

    /**
     * Arguments are assigned in declaration order, from id first to createTime last, with like
     * before unlLike.
     */
    public ScanTaskRecord(Long id, Long localId, String backId, String taskId, String selImageId, Integer ocrType, Integer inType, String userId, Integer type, String pdfPath, String docxPath, String txtPath, Boolean like, Boolean unlLike, Date createTime) {
        this.id = id;
        this.localId = localId;
        this.backId = backId;
        this.taskId = taskId;
        this.selImageId = selImageId;
        this.ocrType = ocrType;
        this.inType = inType;
        this.userId = userId;
        this.type = type;
        this.pdfPath = pdfPath;
        this.docxPath = docxPath;
        this.txtPath = txtPath;
        this.like = like;
        this.unlLike = unlLike;
        this.createTime = createTime;
    }

    public String getBackId() {
        return backId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDocxPath() {
        return docxPath;
    }

    public Long getId() {
        return id;
    }

    public Integer getInType() {
        return inType;
    }

    public Boolean getLike() {
        return like;
    }

    public Long getLocalId() {
        return localId;
    }

    public Integer getOcrType() {
        return ocrType;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public String getSelImageId() {
        return selImageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTxtPath() {
        return txtPath;
    }

    public Integer getType() {
        return type;
    }

    public Boolean getUnlLike() {
        return unlLike;
    }

    public String getUserId() {
        return userId;
    }

    public void setBackId(String backId) {
        this.backId = backId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDocxPath(String docxPath) {
        this.docxPath = docxPath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInType(Integer inType) {
        this.inType = inType;
    }

    public void setLike(Boolean like) {
        this.like = like;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setOcrType(Integer ocrType) {
        this.ocrType = ocrType;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public void setSelImageId(String selImageId) {
        this.selImageId = selImageId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTxtPath(String txtPath) {
        this.txtPath = txtPath;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUnlLike(Boolean unlLike) {
        this.unlLike = unlLike;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
