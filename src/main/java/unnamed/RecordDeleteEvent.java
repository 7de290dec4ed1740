package unnamed;

/** 一条记录已删除：有 id 按 id，否则按 appFileId 从列表移除。 */
public final class RecordDeleteEvent {
    public String id;
    public String appFileId;
}
