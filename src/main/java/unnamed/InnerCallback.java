package unnamed;

/**
 * Stops the new engine's recording when the transcription time runs out.
 */
public final class InnerCallback implements ModelCallback {
    private final AudioRecordController controller;

    public InnerCallback(AudioRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onDurationEmpty() {
        controller.getMainHandler().post(controller::finishRecording);
    }
}
