package unnamed;

/**
 * How long the current recording is, posted while recording: type 0 while it runs, 1 when it
 * pauses; recordedBytes of 16 kHz mono 16-bit PCM so far. One instance is reused.
 */
public final class RecordTimeEvent {
    private static final RecordTimeEvent INSTANCE = new RecordTimeEvent();

    public int type;
    public long recordedBytes;

    public static RecordTimeEvent obtain() {
        return INSTANCE;
    }

    public RecordTimeEvent set(int type, long recordedBytes) {
        this.type = type;
        this.recordedBytes = recordedBytes;
        return this;
    }
}
