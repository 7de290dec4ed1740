/*
 * Scheduler that runs work on the thread that schedules it, in order of due time. Each Worker
 * keeps a priority queue of ScheduledAction entries, ranked by execution time and then by an
 * increasing sequence number. The first caller into enqueue drains the queue, and calls made while
 * it is draining only add entries. Delayed work is wrapped in a DelayedAction that carries its due
 * time.
 */
package unnamed;

import rx.Subscription;
import rx.Scheduler;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;
import rx.subscriptions.BooleanSubscription;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TimerScheduler extends Scheduler {
    public static final TimerScheduler INSTANCE = new TimerScheduler();

    @Override
    public Scheduler.Worker createWorker() {
        return new Worker();
    }

    /**
     * Returns -1, 0 or 1 by comparison instead of subtraction, so values far apart cannot
     * overflow.
     */
    public static int compareInts(int x, int y) {
        return ((x < y) ? -1 : ((x == y) ? 0 : 1));
    }

    public static final class Worker extends Scheduler.Worker implements Subscription {
        /**
         * Gives each entry the next number, so entries due at the same time keep the order they
         * were scheduled in.
         */
        public final AtomicInteger sequence = new AtomicInteger();
        public final PriorityBlockingQueue<ScheduledAction> queue = new PriorityBlockingQueue<>();
        public final BooleanSubscription subscriptions = new BooleanSubscription();
        /**
         * Counts enqueue calls not yet handled by the drain loop; the caller that moves it from 0
         * becomes the drainer.
         */
        public final AtomicInteger wip = new AtomicInteger();

        @Override
        public Subscription schedule(Action0 action) {
            return enqueue(action, now());
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // A 500 ms delay at now() 1000 gives a due time of 1500.
            long execTime = now() + unit.toMillis(delayTime);

            return enqueue(new DelayedAction(action, this, execTime), execTime);
        }

        public final Subscription enqueue(Action0 action, long execTime) {
            // Once unsubscribed, nothing more is queued and an already-unsubscribed handle comes
            // back.
            if (subscriptions.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            final ScheduledAction scheduled = new ScheduledAction(action, execTime, sequence.incrementAndGet());
            queue.add(scheduled);

            // only the first caller drains the queue, nested calls just enqueue
            if (wip.getAndIncrement() == 0) {
                // Each pass polls one entry, and the loop repeats while wip stays above zero. If
                // the running action schedules two more, wip goes from 1 to 3, and the loop polls
                // at 2, then at 1, and stops at 0.
                do {
                    ScheduledAction a = queue.poll();
                    if (a != null) {
                        a.action.call();
                    }
                } while (wip.decrementAndGet() > 0);
                // The drainer's own entry has already run, so its handle has nothing left to
                // cancel.
                return Subscriptions.unsubscribed();
            }

            // A nested caller gets a handle that removes its entry if it is still queued.
            return Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    queue.remove(scheduled);
                }
            });
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            // Blocks further enqueues but leaves entries already queued in place.
            subscriptions.unsubscribe();
        }
    }

    public static final class ScheduledAction implements Comparable<ScheduledAction> {
        public final Action0 action;
        public final Long execTime;
        public final int sequence;

        public ScheduledAction(Action0 action, Long execTime, int sequence) {
            this.action = action;
            this.execTime = execTime;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(ScheduledAction that) {
            int result = execTime.compareTo(that.execTime);
            // Entries due at 1500 with sequences 4 and 7 compare -1, so the one scheduled first
            // runs first.
            if (result == 0) {
                return compareInts(sequence, that.sequence);
            }
            return result;
        }
    }
}
