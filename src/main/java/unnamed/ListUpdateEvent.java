package unnamed;

/** 录音结束，首页收起正在录音的任务头。 */
public final class ListUpdateEvent {
}
