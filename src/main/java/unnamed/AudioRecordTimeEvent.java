package unnamed;

/** 录音时长变化（悬浮窗）。 */
public final class AudioRecordTimeEvent {
}
