/*
 * Base for array-backed queues that reach their slots through Unsafe. A power-of-two capacity lets
 * a running index wrap with a mask, and 32 padding slots sit before and after the live region.
 * Subclasses build offer and poll on the plain, ordered and volatile element accessors here.
 */
package unnamed;

import java.util.AbstractQueue;

import rx.internal.util.unsafe.Pow2;

import rx.internal.util.unsafe.UnsafeAccess;

import java.util.Iterator;

public abstract class UnsafeRingBuffer<E> extends AbstractQueue<E> {

    public static final int sparseShift = Integer.getInteger("sparse.shift", 0);
    public static int arrayShift;
    public final long mask;
    public final E[] buffer;
    public static final long arrayBase;
    public final long elementOffset(long index) {
        return arrayOffset(index, mask);
    }
    static {
        // arrayShift is log2 of the reference size plus sparseShift, so 4-byte references give 2
        // and 8-byte references give 3. Because 32 << (arrayShift - sparseShift) equals 32 times
        // the reference size, arrayBase skips exactly 32 padding references.
        final int scale = UnsafeAccess.UNSAFE.arrayIndexScale(Object[].class);
        if (4 == scale) {
            arrayShift = 2 + sparseShift;
        } else if (8 == scale) {
            arrayShift = 3 + sparseShift;
        } else {
            throw new IllegalStateException("Unknown pointer size");
        }
        arrayBase = UnsafeAccess.UNSAFE.arrayBaseOffset(Object[].class) + (32 << (arrayShift - sparseShift));
    }

    public UnsafeRingBuffer(int capacity) {
        // Capacity 10 rounds up to 16, so mask is 15 and, with sparseShift 0, the array holds 16 +
        // 64 = 80 slots.
        final int actualCapacity = (int) Pow2.roundToPowerOfTwo(capacity);
        mask = actualCapacity - 1;
        // pad data on either end with some empty slots.
        buffer = (E[])new Object[(actualCapacity << sparseShift) + 64];
    }
    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }
    public final long arrayOffset(long index, long mask) {
        // Index 17 with mask 15 wraps to slot 1; with 4-byte references and sparseShift 0 the
        // offset is arrayBase + 4.
        return arrayBase + ((index & mask) << arrayShift);
    }

    public final void storeElement(E[] buffer, long offset, E e) {
        UnsafeAccess.UNSAFE.putObject(buffer, offset, e);
    }
    public final E loadElement(E[] buffer, long offset) {
        return (E)UnsafeAccess.UNSAFE.getObject(buffer, offset);
    }

    public final E getElementAt(long index) {
       return loadElementVolatile(buffer, elementOffset(index));
    }

    public final E loadElementVolatile(E[] buffer, long offset) {
        return (E)UnsafeAccess.UNSAFE.getObjectVolatile(buffer, offset);
    }
    public final void storeElementOrdered(E[] buffer, long offset, E e) {
        UnsafeAccess.UNSAFE.putOrderedObject(buffer, offset, e);
    }

    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }
}
