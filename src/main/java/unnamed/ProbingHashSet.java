/*
 * Keeps a set of non-null objects in one power-of-two array using open addressing with linear
 * probing. add and remove hash the element's hashCode to a home slot and walk forward one slot at
 * a time, wrapping through the mask, until they reach an equal element or an empty slot. add
 * doubles the table once size reaches threshold, and removeAt shifts later entries back so no
 * probe chain contains a gap.
 */
package unnamed;

import rx.internal.util.unsafe.Pow2;

public final class ProbingHashSet<T> {

    public final float loadFactor;
    /**
     * Table length minus one; ANDing with it wraps an index only because the length is a power of
     * two.
     */
    public int mask;
    public int size;
    public int threshold;
    public T[] table;

    /**
     * Multiplies by a fixed constant to spread the bits, then XORs the high half into the low half
     * so the low bits kept by the mask depend on the whole hash.
     */
    public static int hash(int i) {
        int h = i * -1640531527;
        return h ^ (h >>> 16);
    }

    public ProbingHashSet() {
        this(16, 0.75f);
    }

    public ProbingHashSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // Example: capacity 10 rounds up to 16, giving mask 15 and, with factor 0.75, threshold
        // 12.
        this.mask = Pow2.roundToPowerOfTwo(capacity) - 1;
        this.threshold = (int) (((float) (this.mask + 1)) * loadFactor);
        this.table = (T[]) new Object[(this.mask + 1)];
    }

    public boolean add(T t) {
        T candidate;
        T[] tab = this.table;
        int mask = this.mask;
        // Calls hashCode on t, so t must not be null; null also marks an empty slot.
        int index = hash(t.hashCode()) & mask;
        T current = tab[index];
        if (current == null) {
            tab[index] = t;
            this.size++;
            if (this.size >= this.threshold) {
                resize();
            }
            return true;
        } else if (current.equals(t)) {
            return false;
        } else {
            // Probes until an empty slot (insert) or an equal element (duplicate, return false);
            // the loop ends only because the table is never completely full.
            do {
                index = (index + 1) & mask;
                candidate = tab[index];
                if (candidate == null) {
                    tab[index] = t;
                    this.size++;
                    if (this.size >= this.threshold) {
                        resize();
                    }
                    return true;
                }
            } while (!candidate.equals(t));
            return false;
        }
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Doubles the table and reinserts each entry by its hash under the new mask, so positions
     * change.
     */
    public void resize() {
        T[] tab = this.table;
        int length = tab.length;
        int newLength = length << 1;
        int newMask = newLength - 1;
        Object[] newTable = new Object[newLength];
        // Scans the old array downward from its end and stops once size entries are found, so size
        // must equal the number of stored elements.
        for (int remaining = this.size; remaining != 0; remaining--) {
            T t;
            do {
                length--;
                t = tab[length];
            } while (t == null);
            int index = newMask & hash(t.hashCode());
            while (newTable[index] != null) {
                index = (index + 1) & newMask;
            }
            newTable[index] = t;
        }
        this.mask = newMask;
        this.threshold = (int) (((float) newLength) * this.loadFactor);
        this.table = (T[]) newTable;
    }

    public boolean remove(T t) {
        T[] tab = this.table;
        int mask = this.mask;
        // Follows the same probe path as add; reaching an empty slot proves t is absent.
        int index = hash(t.hashCode()) & mask;
        T current = tab[index];
        if (current == null) {
            return false;
        }
        if (current.equals(t)) {
            return removeAt(index, tab, mask);
        }
        while (true) {
            index = (index + 1) & mask;
            T candidate = tab[index];
            if (candidate == null) {
                return false;
            }
            if (candidate.equals(t)) {
                return removeAt(index, tab, mask);
            }
        }
    }

    /**
     * Empties the slot, then walks the following entries up to the next empty slot: an entry that
     * may move back fills the gap and its old slot becomes the new gap. Without this, a later
     * lookup could stop at the gap and miss entries stored past it.
     */
    public boolean removeAt(int slot, T[] tab, int mask) {
        this.size--;
        while (true) {
            int next = slot + 1;
            while (true) {
                next &= mask;
                T t = tab[next];
                if (t == null) {
                    tab[slot] = null;
                    return true;
                }
                int home = mask & hash(t.hashCode());
                // Move the entry back into the freed slot unless its home lies cyclically between the two
                if (slot <= next ? slot >= home || home > next : slot >= home && home > next) {
                    tab[slot] = t;
                    slot = next;
                    break;
                }
                next++;
            }
        }
    }

    public void clear() {
        this.size = 0;
        this.table = (T[]) new Object[0];
    }

    /**
     * Returns the backing array itself; empty slots are null and order follows the hash, not
     * insertion.
     */
    public T[] getTable() {
        return this.table;
    }
}
