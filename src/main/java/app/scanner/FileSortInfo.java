/*
 * Plain holder that pairs a file id with an integer sort position, with no checks on either value.
 */
package app.scanner;

public class FileSortInfo {
    private Long fileId;
    private int sortNum;

    public Long getFileId() {
        return fileId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
