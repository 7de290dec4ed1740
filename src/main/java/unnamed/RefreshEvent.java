package unnamed;

/** 记录列表重新加载。 */
public final class RefreshEvent {
}
