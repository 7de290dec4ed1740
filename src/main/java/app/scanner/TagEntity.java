package app.scanner;

import java.io.Serializable;

/**
 * A user's tag: the server's tagId, its name and colours, and local state (row id, position in the
 * tag strip, number of local tasks carrying it).
 */
public class TagEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The six colours of the label editor (blue, light blue, purple, green, yellow, grey): the
     * background and the matching text colour at the same index.
     */
    public static final String[] mLabelBgColors = {"#E3EDFF", "#DFF5FF", "#EFE6FF", "#E2F6E9", "#FFF6DF", "#EEEEEE"};
    public static final String[] mLabelFontColors = {"#2F6BFF", "#1A9FD9", "#7B4DDB", "#2E9E5B", "#AD7B0E", "#666666"};

    private Long id;
    private long tagId;
    private String tagName;
    private String tagColour;
    private String fontColour;
    private String user;
    private int localSort;
    private int localTaskNumber;
    /**
     * 1 marks a label being created in the editor.
     */
    private int changeFlag;
    /**
     * Set while matching local tags against the server list; never stored.
     */
    public transient boolean isMatchNetFlag;

    public TagEntity() {
    }

    /**
     * A copy for the label editor, so the listed tag changes only when the edit is saved.
     */
    public TagEntity(TagEntity other) {
        this.id = other.id;
        this.tagId = other.tagId;
        this.tagName = other.tagName;
        this.tagColour = other.tagColour;
        this.fontColour = other.fontColour;
        this.user = other.user;
        this.localSort = other.localSort;
        this.localTaskNumber = other.localTaskNumber;
        this.changeFlag = other.changeFlag;
    }

    /**
     * The "all" entry at the head of the tag strip; tagId -1 and the number of all tasks.
     */
    public static TagEntity createAllTagEntity(int taskNumber) {
        TagEntity all = new TagEntity();
        all.setTagId(-1);
        all.setTagName("全部");
        all.setLocalTaskNumber(taskNumber);
        all.setTagColorIndex(0);
        return all;
    }

    public void setTagColorIndex(int index) {
        this.tagColour = mLabelBgColors[index];
        this.fontColour = mLabelFontColors[index];
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagColour() {
        return tagColour;
    }

    public void setTagColour(String tagColour) {
        this.tagColour = tagColour;
    }

    public String getFontColour() {
        return fontColour;
    }

    public void setFontColour(String fontColour) {
        this.fontColour = fontColour;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getLocalSort() {
        return localSort;
    }

    public void setLocalSort(int localSort) {
        this.localSort = localSort;
    }

    public int getLocalTaskNumber() {
        return localTaskNumber;
    }

    public void setLocalTaskNumber(int localTaskNumber) {
        this.localTaskNumber = localTaskNumber;
    }

    public int getChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(int changeFlag) {
        this.changeFlag = changeFlag;
    }
}
