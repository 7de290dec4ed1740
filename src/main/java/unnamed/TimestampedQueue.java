/*
 * Adds one timestamp to a capacity-bounded BoundedBuffer; callers can set and read it at any time.
 */
package unnamed;

public abstract class TimestampedQueue<E> extends BoundedBuffer<E> {
    /**
     * volatile, so a value written on one thread is visible to reads on other threads.
     */
    public volatile long timestamp;

    public TimestampedQueue(int capacity) {
        super(capacity);
    }

    /**
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
