/*
 * Serializable carrier for three lists (tag reports, tasks and file records), each with a plain
 * getter and setter.
 */
package app.scanner;

import java.io.Serializable;
import java.util.List;

/**
 * 扫描数据包
 */
public class ScanDataBundle implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized bundles readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 41852226368565767L;

    private List<TagReportInfo> tagsList;
    private List<TaskInfo> tasks;
    private List<FileRecordInfo> files;

    public List<FileRecordInfo> getFiles() {
        return files;
    }

    public List<TagReportInfo> getTagsList() {
        return tagsList;
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }

    public void setFiles(List<FileRecordInfo> files) {
        this.files = files;
    }

    public void setTagsList(List<TagReportInfo> tagsList) {
        this.tagsList = tagsList;
    }

    public void setTasks(List<TaskInfo> tasks) {
        this.tasks = tasks;
    }
}
