/*
 * Serializable holder for a question entry: its text, content, type, creation time, owning dialog
 * id and a deletion flag. The type also serves as the list item type.
 */
package app.scanner;

import java.io.Serializable;

public class QuestionRecord implements Serializable, ItemTypeProvider {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 9198825172709044673L;
    /**
     * Boxed, so it stays null until assigned.
     */
    private Long id;
    private String question;
    private String content;
    /**
     * Both getType and getItemType return this field, so setType changes both.
     */
    private int type;
    /**
     * Kept as a String; no format is checked.
     */
    private String createTime;
    private Long dialogId;
    private boolean delete;

    /**
     * Leaves every field at its default: null ids and strings, type 0 and delete false.
     */
    public QuestionRecord() {

    }

    /**
     * Stores every argument as given, with no null or range checks.
     */
    public QuestionRecord(Long id, String question, String content, int type, String createTime, Long dialogId, boolean delete) {
        this.id = id;
        this.question = question;
        this.content = content;
        this.type = type;
        this.createTime = createTime;
        this.dialogId = dialogId;
        this.delete = delete;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean getDelete() {
        return delete;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public Long getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setType(int type) {
        this.type = type;
    }
}
