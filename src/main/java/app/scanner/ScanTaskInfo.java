/*
 * Plain holder for a scan task's frontTaskId, name, type, expType, scanSort, frontUpdateTime and
 * tag ids. They are set together by the only constructor and can be changed one at a time through
 * the setters.
 */
package app.scanner;

import java.util.List;

public class ScanTaskInfo {
    private String frontTaskId;
    private String name;
    private int type;
    private int expType;
    private String scanSort;
    /**
     * Held as a String, with no date format checked.
     */
    private String frontUpdateTime;
    /**
     * The list is stored and returned exactly as passed, so any caller holding the same list sees
     * changes made through another.
     */
    private List<Long> tagIds;


    /**
     * There are no null checks, so any reference argument may be null and is kept as is.
     */
    public ScanTaskInfo(String frontTaskId, String name, int type, int expType, String scanSort, String frontUpdateTime, List<Long> tagIds) {
        this.frontTaskId = frontTaskId;
        this.name = name;
        this.type = type;
        this.expType = expType;
        this.scanSort = scanSort;
        this.frontUpdateTime = frontUpdateTime;
        this.tagIds = tagIds;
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

    public String getName() {
        return name;
    }

    public String getScanSort() {
        return scanSort;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public int getType() {
        return type;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setScanSort(String scanSort) {
        this.scanSort = scanSort;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public void setType(int type) {
        this.type = type;
    }
}
