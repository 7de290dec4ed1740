package unnamed;

/** 录音转写状态变化（全部记录页）。 */
public final class VoiceStatusEvent {
}
