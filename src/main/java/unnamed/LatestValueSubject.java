/*
 * Subject that keeps a latest value in a shared SubjectState and hands it to b() on each
 * subscriber when that subscriber is added or after termination. create optionally seeds that
 * value and installs one action for both onAdded and onTerminated. onNext, onError and onCompleted
 * each build an object through Notifications and pass it to the state's next or terminate. They
 * then deliver it with d() to every subscriber that call returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LatestValueSubject<T> extends SingleOperator<T, T> {
    public final SubjectState<T> subject;
    public static final Object[] EMPTY = new Object[0];

    public LatestValueSubject(SingleOperator.OnSubscribe<T> onSubscribe, SubjectState<T> subject) {
        super(onSubscribe);
        this.subject = subject;
    }

    public static <T> LatestValueSubject<T> createEmpty() {
        return create(null, false);
    }

    public static <T> LatestValueSubject<T> create(T initValue, boolean hasInitValue) {
        SubjectState subject = new SubjectState();
        if (hasInitValue) {
            subject.setLatest(Notifications.g(initValue));
        }
        subject.onTerminated = subject.onAdded = new Action1<SubjectState.Subscriber<T>>() {
            @Override
            public void call(SubjectState.Subscriber<T> subscriber) {
                subscriber.b(subject.getLatest());
            }
        };
        return new LatestValueSubject(subject, subject);
    }

    @Override
    public void onCompleted() {
        // Events are delivered only while getLatest() is null or active is set; otherwise the call
        // does nothing.
        if(subject.getLatest() == null || subject.active) {
            Object t = Notifications.b();

            SubjectState.Subscriber<T>[] subscribers = this.subject.terminate(t);

            for(SubjectState.Subscriber<T> subscriber:subscribers) {
                subscriber.d(t);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if(this.subject.getLatest() == null || this.subject.active) {
            Object t = Notifications.c(e);
            List errors = null;

            // Every subscriber is tried even if an earlier one throws. The throwables are gathered
            // and passed together to RxExceptions.d; the list is still null when none threw.
            for(SubjectState.Subscriber<T> subscriber:this.subject.terminate(t)) {
                try {
                    subscriber.d(t);
                } catch(Throwable throwable) {
                    if(errors == null) {
                        errors = new ArrayList();
                    }

                    errors.add(throwable);
                }
            }

            RxExceptions.d(errors);
        }

    }

    @Override
    public void onNext(final T t) {
        if(this.subject.getLatest() == null || this.subject.active) {
            final Object o = Notifications.g(t);

            for(SubjectState.Subscriber<T> subscriber:this.subject.next(o)) {
                subscriber.d(o);
            }

        }
    }
}
