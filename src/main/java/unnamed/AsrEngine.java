package unnamed;

/**
 * The old engine's recognition as one object: releasing it stops recognition and drops the audio
 * still waiting to be sent.
 */
public final class AsrEngine {
    public static final Companion Companion = new Companion();
    private static final AsrEngine INSTANCE = new AsrEngine();

    public static final class Companion {
        public AsrEngine getInstance() {
            return INSTANCE;
        }
    }

    public void release() {
        AsrController.getInstance().release();
    }
}
