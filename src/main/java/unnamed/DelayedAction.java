package unnamed;

import rx.Scheduler;
import rx.functions.Action0;
import rx.exceptions.Exceptions;

/**
 * {@link Action0} decorator that sleeps until the given time before calling the underlying Action0.
 *
 */
public class DelayedAction implements Action0 {
    public final Action0 action;
    public final Scheduler.Worker worker;
    public final long delayMillis;

    public DelayedAction(Action0 action, Scheduler.Worker worker, long delayTime) {
        this.action = action;
        this.worker = worker;
        this.delayMillis = delayTime;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        // Sleeps for the gap between delayMillis and worker.now(). When the gap is zero or negative,
        // it runs at once.
        long timeLeft = delayMillis - worker.now();
        if (timeLeft > 0) {
            try {
                Thread.sleep(timeLeft);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before propagating, so code further up can still
                // see the interruption.
                Thread.currentThread().interrupt();
                Exceptions.propagate(e);
            }
        }

        // Checked a second time because the worker may have been unsubscribed during the sleep.
        if (worker.isUnsubscribed()) {
            return;
        }
        action.call();
    }
}
