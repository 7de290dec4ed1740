/*
 * Holds one Subscription that can be swapped atomically until unsubscribe stores the
 * Unsubscribed.INSTANCE marker, which then stays for good. Each setter that finds the marker
 * unsubscribes the incoming subscription instead of storing it and returns false. The replace
 * variants leave the previous value alive, update unsubscribes it, and the weak variants try
 * compareAndSet only once.
 */
package unnamed;

import rx.Subscription;
import rx.subscriptions.Subscriptions;
import rx.internal.subscriptions.Unsubscribed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicSubscriptionHolder extends AtomicReference<Subscription> implements Subscription {
    private static final long serialVersionUID = 995205034283130269L;

    public AtomicSubscriptionHolder() {
    }

    public AtomicSubscriptionHolder(Subscription initialSubscription) {
        lazySet(initialSubscription);
    }

    public Subscription current() {
        Subscription v = (Subscription) super.get();
        // The internal marker is never returned; callers get a library-provided unsubscribed
        // Subscription instead.
        return v == Unsubscribed.INSTANCE ? Subscriptions.unsubscribed() : v;
    }

    @Override
    public boolean isUnsubscribed() {
        return get() == Unsubscribed.INSTANCE;
    }

    public boolean replace(Subscription next) {
        Subscription current;
        do {
            current = (Subscription) get();
            if (current == Unsubscribed.INSTANCE) {
                if (next != null) {
                    next.unsubscribe();
                }
                return false;
            }
        } while (!compareAndSet(current, next));
        return true;
    }

    public boolean replaceWeak(Subscription next) {
        Subscription current = (Subscription) get();
        Unsubscribed marker = Unsubscribed.INSTANCE;
        if (current == marker) {
            if (next != null) {
                next.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(current, next)) {
            return true;
        }
        // The one attempt lost a race; true is returned without storing next, unless the race was
        // lost to unsubscribe.
        Subscription c = (Subscription) get();
        if (c == marker) {
            if (next != null) {
                next.unsubscribe();
            }
            return false;
        }
        return true;
    }

    @Override
    public void unsubscribe() {
        Subscription s = (Subscription) get();
        Unsubscribed marker = Unsubscribed.INSTANCE;
        if (s != marker) {
            // getAndSet lets exactly one concurrent caller receive the old value, so the old
            // subscription is unsubscribed once.
            Subscription old = (Subscription) getAndSet(marker);
            if (old != null && old != marker) {
                old.unsubscribe();
            }
        }
    }

    public boolean update(Subscription next) {
        Subscription current;
        do {
            current = (Subscription) get();
            if (current == Unsubscribed.INSTANCE) {
                if (next != null) {
                    next.unsubscribe();
                }
                return false;
            }
        } while (!compareAndSet(current, next));
        // Only the value removed by the winning swap is unsubscribed; null means nothing was held.
        if (current != null) {
            current.unsubscribe();
            return true;
        }
        return true;
    }

    public boolean updateWeak(Subscription next) {
        Subscription current = (Subscription) get();
        Unsubscribed marker = Unsubscribed.INSTANCE;
        if (current == marker) {
            if (next != null) {
                next.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(current, next)) {
            return true;
        }
        // After a lost race next is always unsubscribed; true then means the holder was
        // unsubscribed meanwhile.
        Subscription v = (Subscription) get();
        if (next != null) {
            next.unsubscribe();
        }
        return v == marker;
    }
}
