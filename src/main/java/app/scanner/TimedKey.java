/*
 * Sort and lookup key ordered by timestamp and then by order, with equals and hashCode agreeing on
 * the same two fields.
 */
package app.scanner;

public class TimedKey implements Comparable {
    public final long timestamp;
    public int order;

    public TimedKey(long time, int order) {
        this.timestamp = time;
        this.order = order;
    }

    @Override
    public int compareTo(Object arg0) {
        TimedKey another = (TimedKey) arg0;
        if (this.timestamp < another.timestamp)
            return -1;
        if (this.timestamp > another.timestamp)
            return 1;
        if (this.order < another.order)
            return -1;
        if (this.order > another.order)
            return 1;
        return 0;
    }

    @Override
    public int hashCode() {
        // Shifts the timestamp four bits and adds order, e.g. timestamp 2 and order 3 give 35.
        // Orders of 16 or more can collide with other keys, which only weakens the hash spread.
        return Long.valueOf((this.timestamp << 4) + this.order).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        TimedKey another = (obj instanceof TimedKey) ? (TimedKey) obj : null;
        return (another != null && another.timestamp == this.timestamp && another.order == this.order);
    }

    @Override
    public String toString() {
        return "" + this.timestamp + " " + this.order + " R";
    }
}
