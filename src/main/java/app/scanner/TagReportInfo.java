/*
 * Holds one task's front task id together with a tag's id and name, all as strings; the class has
 * setters only.
 */
package app.scanner;

import java.io.Serializable;

/**
 * One tag of a task in the usage report.
 */
public class TagReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String frontTaskId;
    private String tagId;
    private String tagName;

    public void setFrontTaskId(String frontTaskId) {
        this.frontTaskId = frontTaskId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
