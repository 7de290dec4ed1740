package unnamed;

/** 列表页重新加载。 */
public final class ReloadEvent {
}
