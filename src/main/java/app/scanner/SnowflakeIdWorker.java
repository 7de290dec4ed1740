/*
 * Generates increasing 64-bit ids from the current millisecond, two fixed marker bits and a 12-bit
 * counter within each millisecond; nextId is synchronized, so calls on one instance get distinct
 * values.
 */
package app.scanner;

public class SnowflakeIdWorker {

    /**
     * The low 12 bits are set, giving 4095, so the counter wraps after 4096 ids in one
     * millisecond.
     */
    public long sequenceMask = (-1L ^ (-1L << 12L));

    public long workerIdShift = 12L + 5L;

    /**
     * The timestamp sits above bit 22, and the fixed bits sit at 17 and 12.
     */
    public long timestampLeftShift = 5L + 17L;

    public long lastTimestamp = -1L;

    public long sequence = 1L;

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis() ;

        // Refuses to issue ids while the clock is behind the last timestamp used, since ids could
        // otherwise repeat.
        if (timestamp < lastTimestamp) {
            System.err.printf(
                    "clock is moving backwards.  Rejecting requests until %d.",
                    lastTimestamp);
            throw new RuntimeException(String.format(
                    "Clock moved backwards.  Refusing to generate id for %d milliseconds",
                    lastTimestamp - timestamp));
        }

        if (lastTimestamp == timestamp) {
            // Within one millisecond the counter goes up by one; when it wraps to 0, the loop
            // spins until the clock moves on, so no value is issued twice.
            sequence = (sequence + 1) & sequenceMask;
            if (sequence == 0) {
                // sequence exhausted for this millisecond, wait for the next one
                do {
                    timestamp = System.currentTimeMillis();
                } while (timestamp <= lastTimestamp);
            }
        } else {
            sequence = 0L;
        }

        lastTimestamp = timestamp;
        // Worked value: a timestamp one millisecond past the constant with sequence 0 gives
        // 4194304 | 131072 | 4096 = 4329472.
        return ((timestamp - 1288834974657L) << timestampLeftShift)
                | (1L << workerIdShift)| (1L << 12L)
                | sequence;
    }

}
