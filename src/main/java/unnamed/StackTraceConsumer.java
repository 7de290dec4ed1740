/*
 * Error consumer that only prints the stack trace; WaveLoader uses it for the 5-second wave
 * refresh, so errors there show nothing on screen.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class StackTraceConsumer implements Consumer {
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
