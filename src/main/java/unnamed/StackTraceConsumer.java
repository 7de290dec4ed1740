package unnamed;

/**
 * Error handler for the 5-second waveform poll; it only prints the trace.
 */
public final class StackTraceConsumer implements z72 {
    private final AudioImportPresenter presenter;

    public StackTraceConsumer(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        throwable.printStackTrace();
    }
}
