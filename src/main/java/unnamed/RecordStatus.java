package unnamed;

/**
 * States of a recording session.
 */
public final class RecordStatus {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}
