/*
 * Adapts an Android Handler to an RxJava Scheduler, so scheduled actions run on the thread of the
 * Looper given at construction. Each worker passes its action through the plugin schedulers hook
 * and wraps it in a ScheduledAction. The worker then posts it as a delayed Message whose obj is
 * the worker itself, and returns the wrapped action as its Subscription. Unsubscribing a worker
 * removes every pending message tagged with that worker, while unsubscribing one action removes
 * only its own callback. An error thrown by an action goes to the RxJava plugin error handler and
 * then to the current thread's uncaught exception handler.
 */
package unnamed;

import rx.Subscription;
import rx.Scheduler;
import rx.functions.Action0;
import rx.exceptions.OnErrorNotImplementedException;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.subscriptions.Subscriptions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * 基于 Android Looper 的调度器, 任务在该 Looper 所在线程执行
 */
public class AndroidHandlerScheduler extends Scheduler {

    public final Handler handler;

    /**
     * @param looper 运行在目标线程上的 {@link Looper}
     */
    public AndroidHandlerScheduler(Looper looper) {
        // One Handler is shared by every worker this scheduler creates, so all their actions queue
        // on the same Looper.
        this.handler = new Handler(looper);
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new AndroidHandlerScheduler.Worker(handler);
    }

    public static class Worker extends Scheduler.Worker {
        public final Handler handler;
        public final RxJavaSchedulersHook schedulerHook;

        public volatile boolean unsubscribed;

        public Worker(Handler handler) {
            this.handler = handler;
            this.schedulerHook = RxJavaPlugins.getInstance().getSchedulersHook();
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0L, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(Action0 action, long delay, TimeUnit unit) {

            // A worker that is already unsubscribed posts nothing and hands back a subscription
            // that is already unsubscribed.
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }

            action = schedulerHook.onSchedule(action);

            ScheduledAction scheduledAction = new ScheduledAction(action, handler);

            Message message = Message.obtain(handler, scheduledAction);
            message.obj = this; // Used as token for batch cancellation.

            // The delay is truncated to whole milliseconds, so for example a delay of 500
            // microseconds becomes 0 and the message is queued without delay.
            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // This second check covers an unsubscribe that raced with the post. Its token removal
            // may have run before this message was queued, so the callback is removed explicitly
            // here.
            if (unsubscribed) {
                handler.removeCallbacks(scheduledAction);
                return Subscriptions.unsubscribed();
            }

            return scheduledAction;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            // The flag is set before the messages are removed, so a concurrent schedule call sees
            // it in its second check.
            unsubscribed = true;
            handler.removeCallbacksAndMessages(this);
        }
    }

    public static final class ScheduledAction implements Runnable, Subscription {
        public final Action0 action;
        public final Handler handler;

        public volatile boolean unsubscribed;

        public ScheduledAction(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable e) {
                IllegalStateException ie;
                if (e instanceof OnErrorNotImplementedException) {
                    ie =
                            new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }

                RxJavaPlugins
                        .getInstance().getErrorHandler()
                        .handleError(ie)
                ;

                Thread thread = Thread.currentThread();
                // After the plugin handler sees the error, it is also passed to the thread's
                // uncaught handler, so the failure is not absorbed by the plugin alone.
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Removes only this action's pending callback from the shared handler; other actions
            // on the same worker stay queued.
            handler.removeCallbacks(this);
        }
    }
}
