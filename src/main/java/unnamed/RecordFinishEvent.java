package unnamed;

/** 录音结束，悬浮窗关闭。 */
public final class RecordFinishEvent {
}
