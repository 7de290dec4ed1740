package unnamed;

/**
 * Stops the old engine's recording when the transcription time runs out.
 */
public final class QuickVoiceCallback implements ModelCallback {
    private final SpeechRecorder recorder;

    public QuickVoiceCallback(SpeechRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onDurationEmpty() {
        recorder.getMainHandler().post(recorder::finishRecording);
    }
}
