package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A Single-Producer-Single-Consumer queue backed by a pre-allocated buffer.
 * The producer looks ahead in the buffer to avoid checking every slot on offer.
 */
public final class SpscLookAheadQueue<E> extends AbstractSpscQueue<E> {

    /**
     * Owned by the producer thread only. Slots below this index are known to be free, so offer
     * skips checking them.
     */
    public long producerLookAhead;

    public final AtomicLong producerIndex;

    public final int lookAheadStep;

    public final static Integer MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    public final AtomicLong consumerIndex;

    public SpscLookAheadQueue(final int capacity) {
        super(capacity);
        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();
        // Example: capacity 1024 gives a step of 256, capped by the property (default 4096). Below
        // capacity 4 the step is 0, so each offer checks its own slot.
        lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }

    public final long readConsumerIndex() {
        return consumerIndex.get();
    }

    @Override
    public boolean isEmpty() {
        return readProducerIndex() == readConsumerIndex();
    }

    public final long readProducerIndex() {
        return producerIndex.get();
    }

    public final void writeConsumerIndex(long newValue) {
        consumerIndex.lazySet(newValue);
    }

    public final void writeProducerIndex(long newValue) {
        producerIndex.lazySet(newValue);
    }

    @Override
    public boolean offer(final E e) {
        // Null marks an empty slot, so it cannot be stored.
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        // local load of field to avoid repeated loads after volatile reads
        final AtomicReferenceArray<E> buffer = this.buffer;
        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        final int offset = calcElementOffset(producerIndex, mask);
        // If the slot lookAheadStep ahead is empty, every slot before it is empty too, because the
        // consumer frees slots in order. Otherwise only the current slot is checked, and a full
        // slot means the queue is full.
        if (producerIndex >= producerLookAhead) {
            int lookAheadElementOffset = calcElementOffset(producerIndex + lookAheadStep, mask);
            if (null == lvElement(buffer, lookAheadElementOffset)) {
                producerLookAhead = producerIndex + lookAheadStep;
            } else {
                if (null != lvElement(buffer, offset)) {
                    return false;
                }
            }
        }

        // The element is stored before the index is published. The consumer detects items by a
        // non-null slot, not by the producer index.
        soElement(buffer, offset, e);
        writeProducerIndex(producerIndex + 1);
        return true;
    }

    @Override
    public E peek() {
        return elementAt(calcElementOffset(consumerIndex.get()));
    }

    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        final int offset = calcElementOffset(consumerIndex);
        // local load of field to avoid repeated loads after volatile reads
        final AtomicReferenceArray<E> buffer = this.buffer;
        final E e = lvElement(buffer, offset);// LoadLoad
        if (null == e) {
            return null;
        }
        // Nulling the slot returns it to the producer's free-slot checks.
        soElement(buffer, offset, null);
        writeConsumerIndex(consumerIndex + 1);
        return e;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation is correct for single producer thread use only.
     */
    @Override
    public int size() {
        // It is possible for a thread to be interrupted or reschedule between the read of the producer and
        // consumer indices, therefore protection is required to ensure size is within valid range. In the
        // event of concurrent polls/offers to this method the size is OVER estimated as we read consumer
        // index BEFORE the producer index.
        long after = readConsumerIndex();
        // Retries until the consumer index is the same before and after reading the producer
        // index, so the difference is a consistent size.
        while (true) {
            final long before = after;
            final long currentProducerIndex = readProducerIndex();
            after = readConsumerIndex();
            if (before == after) {
                return (int) (currentProducerIndex - after);
            }
        }
    }
}
