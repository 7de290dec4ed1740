/*
 * Plain data holder for a scan task: its identifiers, name, creator and updater, timestamps, tag
 * ids, file list and status values. There is no constructor and no checking, so an unset int reads
 * 0 and an unset reference reads null. Each getter hands back the stored object itself.
 */
package app.scanner;

import java.util.List;

public class ScanTask {
    /**
     * Boxed, so it is null until set.
     */
    private Long id;
    private String frontTaskId;
    private String name;
    private String createBy;
    /**
     * All times here are kept as strings, unparsed and unvalidated.
     */
    private String frontUpdateTime;
    /**
     * Left at 0 unless set; nothing ties it to the size of taskFiles.
     */
    private int scanNum;

    private String source;
    private String createTime;
    private String updateTime;
    /**
     * Null until setTagIds is called, so callers must handle a null list.
     */
    private List<Long> tagIds;
    private String updateBy;
    /**
     * A plain int with no range check; any value is stored as given.
     */
    private int delFlag;
    private List<ScanFileInfo> taskFiles;
    private String uploadStatus;
    private String scanSort;
    private int expType;
    private int type;

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public int getExpType() {
        return expType;
    }

    public String getFrontTaskId() {
        return frontTaskId;
    }

    public String getFrontUpdateTime() {
        return frontUpdateTime;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScanNum() {
        return scanNum;
    }

    public String getScanSort() {
        return scanSort;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the stored list itself, so adding or removing ids changes this task.
     */
    public List<Long> getTagIds() {
        return tagIds;
    }

    /**
     * Same list object as stored; edits made through it change the task, and it is null if never
     * set.
     */
    public List<ScanFileInfo> getTaskFiles() {
        return taskFiles;
    }

    public int getType() {
        return type;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setExpType(int expType) {
        this.expType = expType;
    }

    public void setFrontTaskId(String frontTaskId) {
        this.frontTaskId = frontTaskId;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

    public void setScanSort(String scanSort) {
        this.scanSort = scanSort;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    /**
     * Keeps the passed list, so the caller and the task share it.
     */
    public void setTaskFiles(List<ScanFileInfo> taskFiles) {
        this.taskFiles = taskFiles;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stored as a free string with no allowed set enforced.
     */
    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
