/*
 * An immutable event that names the record by both its server id and its app file id, together
 * with the user id and the new content.
 */
package unnamed;

/** 导入音频的重点标记已更新。 */
public final class KeypointEvent {
    public final String id;
    public final String appFileId;
    public final String userId;
    public final String content;

    public KeypointEvent(String id, String appFileId, String userId, String content) {
        this.id = id;
        this.appFileId = appFileId;
        this.userId = userId;
        this.content = content;
    }
}
