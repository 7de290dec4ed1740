/*
 * Serializable holder of a user's edited text for one record of a task: row id, user, task and
 * record ids as strings, and the edited content, each with a getter and setter.
 */
package app.scanner;

import java.io.Serializable;

/**
 * The user's own edit of a recognised text record, kept apart from the recognised text.
 */
public class TextRecordEditEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A Long, so a new entity can have no id yet.
     */
    private Long id;
    private String userId;
    private String taskId;
    private String recordId;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
