package unnamed;

/** 录音转写状态变化（首页）。 */
public final class VoiceStatusUpdateEvent {
}
