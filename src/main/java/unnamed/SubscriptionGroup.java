/*
 * Groups rx Subscriptions so they can be cancelled together; once the group is cancelled, any
 * subscription added later is cancelled at once. The volatile unsubscribed flag is read first
 * without the lock for a fast exit and read again inside synchronized (this), which guards the
 * set. Members are always unsubscribed outside the lock.
 */
package unnamed;

import rx.Subscription;
import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SubscriptionGroup implements Subscription {

    /**
     * Created lazily on the first add and set to null when the group unsubscribes; only changed
     * under the lock.
     */
    public Set<Subscription> subscriptions;
    public volatile boolean unsubscribed;

    public SubscriptionGroup() {
    }

    /**
     * Unsubscribes every member even if some throw, collecting the errors and rethrowing them
     * through Exceptions.throwIfAny after the loop.
     */
    public static void unsubscribeAll(Collection<Subscription> collection) {
        if (collection == null) {
            return;
        }
        List<Throwable> list = null;
        for (Subscription subscription : collection) {
            try {
                subscription.unsubscribe();
            } catch (Throwable e) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(e);
            }
        }
        Exceptions.throwIfAny(list);
    }

    /**
     * Already-cancelled subscriptions are ignored; if the group is cancelled, control falls
     * through to unsubscribe the new one.
     */
    public void add(Subscription subscription) {
        if (subscription.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    subscriptions.add(subscription);
                    return;
                }
            }
        }
        subscription.unsubscribe();
    }

    public void remove(Subscription subscription) {
        boolean remove;
        if (unsubscribed) {
            return;
        }
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            Set<Subscription> set = subscriptions;
            if (set != null) {
                remove = set.remove(subscription);
            } else {
                return;
            }
        }
        // Cancels the subscription only if it really was a member, and does so after the lock is
        // released.
        if (remove) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }
        Set<Subscription> set;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            // Setting the flag and detaching the set under the lock makes a concurrent add see the
            // flag and cancel its own subscription instead of joining a set that is about to be
            // cleared.
            unsubscribed = true;
            set = subscriptions;
            subscriptions = null;
        }
        unsubscribeAll(set);
    }
}
