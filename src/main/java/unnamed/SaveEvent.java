/*
 * Carries a saved record's id, app file id, name and content as public fields. The one-argument
 * constructor fills only appFileId and leaves the other three null, and getNewName returns
 * voiceName.
 */
package unnamed;

/** 记录的名称或内容已保存：有 id 按 id，否则按 appFileId 更新列表。 */
public final class SaveEvent {
    public String id;
    public String appFileId;
    public String voiceName;
    public String content;

    public SaveEvent() {
    }

    public SaveEvent(String appFileId) {
        this.appFileId = appFileId;
    }

    public SaveEvent(String id, String appFileId, String voiceName, String content) {
        this.id = id;
        this.appFileId = appFileId;
        this.voiceName = voiceName;
        this.content = content;
    }

    public String getNewName() {
        return voiceName;
    }
}
