package unnamed;

/**
 * Pauses the voice shorthand's realtime recognition (SdkBridge) while the app is in the background
 * and resumes it when the app comes back.
 */
public final class RecognizerController {
    public static final Companion companion = new Companion();
    private static final RecognizerController INSTANCE = new RecognizerController();

    public boolean isPaused;

    public static final class Companion {
    }

    public static RecognizerController instance() {
        return INSTANCE;
    }

    /** Pauses a running recognition; nothing happens when none runs. */
    public void pause() {
        if (SdkBridge.getRecordState() == RecordStatus.RecordState.RECORDING) {
            SdkBridge.pause();
            isPaused = true;
        }
    }

    /** Starts again a recognition that pause stopped. */
    public void resume() {
        if (isPaused) {
            isPaused = false;
            SdkBridge.startRecognition();
        }
    }
}
