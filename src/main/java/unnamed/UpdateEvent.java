/*
 * Immutable event pairing a record's app file id with its id, both set once by the constructor.
 */
package unnamed;

/** 记录已打开查看：去掉列表中的新记录标记。 */
public final class UpdateEvent {
    public final String appFileId;
    public final String id;

    public UpdateEvent(String appFileId, String id) {
        this.appFileId = appFileId;
        this.id = id;
    }
}
