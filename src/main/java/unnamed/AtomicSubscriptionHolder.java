package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicSubscriptionHolder extends AtomicReference<SubscriptionHandle> implements SubscriptionHandle {
    private static final long serialVersionUID = 995205034283130269L;

    public AtomicSubscriptionHolder() {
    }

    public AtomicSubscriptionHolder(SubscriptionHandle initialSubscription) {
        lazySet(initialSubscription);
    }

    public SubscriptionHandle current() {
        SubscriptionHandle v = (SubscriptionHandle) super.get();
        return v == UnsubscribedMarker.INSTANCE ? SubscriptionHandles.unsubscribed() : v;
    }

    @Override
    public boolean isUnsubscribed() {
        return get() == UnsubscribedMarker.INSTANCE;
    }

    public boolean replace(SubscriptionHandle next) {
        SubscriptionHandle current;
        do {
            current = (SubscriptionHandle) get();
            if (current == UnsubscribedMarker.INSTANCE) {
                if (next != null) {
                    next.unsubscribe();
                }
                return false;
            }
        } while (!compareAndSet(current, next));
        return true;
    }

    public boolean replaceWeak(SubscriptionHandle next) {
        SubscriptionHandle current = (SubscriptionHandle) get();
        UnsubscribedMarker marker = UnsubscribedMarker.INSTANCE;
        if (current == marker) {
            if (next != null) {
                next.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(current, next)) {
            return true;
        }
        SubscriptionHandle c = (SubscriptionHandle) get();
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
        SubscriptionHandle s = (SubscriptionHandle) get();
        UnsubscribedMarker marker = UnsubscribedMarker.INSTANCE;
        if (s != marker) {
            SubscriptionHandle old = (SubscriptionHandle) getAndSet(marker);
            if (old != null && old != marker) {
                old.unsubscribe();
            }
        }
    }

    public boolean update(SubscriptionHandle next) {
        SubscriptionHandle current;
        do {
            current = (SubscriptionHandle) get();
            if (current == UnsubscribedMarker.INSTANCE) {
                if (next != null) {
                    next.unsubscribe();
                }
                return false;
            }
        } while (!compareAndSet(current, next));
        if (current != null) {
            current.unsubscribe();
            return true;
        }
        return true;
    }

    public boolean updateWeak(SubscriptionHandle next) {
        SubscriptionHandle current = (SubscriptionHandle) get();
        UnsubscribedMarker marker = UnsubscribedMarker.INSTANCE;
        if (current == marker) {
            if (next != null) {
                next.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(current, next)) {
            return true;
        }
        SubscriptionHandle v = (SubscriptionHandle) get();
        if (next != null) {
            next.unsubscribe();
        }
        return v == marker;
    }
}
