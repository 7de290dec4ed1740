/*
 * Mutable holder for a file's id, size and sort number, all ints that stay 0 until set.
 */
package app.scanner;

public class FileEntry {

    private int fileId;
    private int size;
    private int sortNum;

    public int getFileId() { return fileId; }
    public int getSize() { return size; }
    public int getSortNum() { return sortNum; }

    public void setFileId(int fileId) { this.fileId = fileId; }
    public void setSize(int size) { this.size = size; }
    public void setSortNum(int sortNum) { this.sortNum = sortNum; }

}
