/*
 * Turns a source of items into one Boolean by testing each item with the predicate. A shared done
 * flag lets only the first outcome through. Each result is handed to a SingleDelayedProducer,
 * which holds it until the child requests it.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.exceptions.Exceptions;
import rx.plugins.RxJavaHooks;
import rx.internal.producers.SingleDelayedProducer;

public final class AnyMatchOperator<T> implements
        Observable.Operator<Boolean, T> {
    public final Func1<? super T, Boolean> predicate;

    public final boolean invert;

    public AnyMatchOperator(final Func1<? super T, Boolean> predicate, final boolean invert) {
        this.predicate = predicate;
        this.invert = invert;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super Boolean> child) {
        final SingleDelayedProducer<Boolean> producer = new SingleDelayedProducer<>(child);
        Subscriber<T> parent = new Subscriber<T>() {
            // Set by the first match, error or completion. After that, later items are skipped and
            // a later error goes to RxJavaHooks.
            public boolean done;
            public boolean sawItem;

            @Override
            public void onNext(T t) {

                if (done) {
                    return;
                }

                sawItem = true;
                boolean b;

                try {
                    b = predicate.call(t);
                } catch (Throwable e) {
                    // A throwing predicate is reported through Exceptions instead of escaping
                    // from onNext.
                    Exceptions.throwOrReport(e, this, t);
                    return;
                }

                // Example: with predicate x > 2, invert false and items 1 then 3, the item 3 sets
                // true and unsubscribes, so no further items are tested.
                if (b) {
                    done = true;
                    producer.setValue(!invert);
                    unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (done) {
                    RxJavaHooks.onError(e);
                    return;
                }
                done = true;
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    // If items were seen but none matched, the result is false whatever invert is;
                    // an empty source gives invert.
                    if (sawItem) {
                        producer.setValue(false);
                    } else {
                        producer.setValue(invert);
                    }
                }
            }
        };
        // Adding parent to child ties them together, so unsubscribing the child also stops the
        // source.
        child.add(parent);
        child.setProducer(producer);
        return parent;
    }

}
