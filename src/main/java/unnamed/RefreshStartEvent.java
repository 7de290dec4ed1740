package unnamed;

/** 首页显示下拉刷新并重新同步记录。 */
public final class RefreshStartEvent {
}
