package unnamed;

/**
 * Told when the user's transcription time has run out.
 */
public interface ModelCallback {
    void onDurationEmpty();
}
