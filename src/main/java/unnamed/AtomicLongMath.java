/*
 * Lock-free arithmetic on a requested count in an AtomicLong, where Long.MAX_VALUE means
 * unbounded. Adding saturates at that value, and subtracting leaves it untouched. Each loop
 * retries compareAndSet until no other thread changed the value between the read and the write.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class AtomicLongMath {
    /**
     * Returns the value from before the addition.
     */
    public static long getAndAddCapped(AtomicLong atomicLong, long n) {
        long current;
        do {
            current = atomicLong.get();
        } while (!atomicLong.compareAndSet(current, AtomicLongMath.addCapped(current, n)));
        return current;
    }

    public static long addCapped(long left, long right) {
        long total = left + right;
        // With non-negative inputs, a sum past Long.MAX_VALUE wraps negative, so Long.MAX_VALUE +
        // 1 is capped back to Long.MAX_VALUE.
        if (total < 0L) {
            total = Long.MAX_VALUE;
        }
        return total;

    }



    public static long produced(AtomicLong requested, long n) {
        long old;
        long next;
        do {
            if ((old = requested.get()) == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            // Producing more than was requested throws; requested 3 with n 5 gives -2 and throws.
            if ((next = old - n) >= 0L) continue;
            throw new IllegalStateException("More produced than requested: " + next);
        } while (!requested.compareAndSet(old, next));
        return next;
    }
}
