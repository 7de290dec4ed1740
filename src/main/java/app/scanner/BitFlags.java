/*
 * Stores 1-based bit flags in one int, where flag n uses the mask 1 << (n - 1); for example, flag
 * 3 is mask 4.
 */
package app.scanner;

public class BitFlags {
    public int bits;

    /**
     * True when at least one of flags 9 through 12 (masks 256 to 2048) is set.
     */
    public boolean isAnyFlagSet() {
        if (isBitSet(9)) {
            return true;
        }
        if (isBitSet(10)) {
            return true;
        }
        if (isBitSet(11)) {
            return true;
        }
        return isBitSet(12);
    }

    public boolean changed = false;

    public BitFlags() {
        // The default sets every bit except flags 1 and 2, since ~0b11 clears only the two lowest
        // bits.
        bits = ~0B11;
    }

    public BitFlags(int bits) {
        this.bits = bits;
    }

    public final boolean isBitSet(int bit) {
        int bits = this.bits;
        return (bits & (1 << (bit - 1))) != 0;
    }

    /**
     * Writes the flag and returns its new state, which always equals value.
     */
    public final boolean setBit(int bit, boolean value) {
        int bits = this.bits;
        int result;
        if (value) {
            result = bits | (1 << (bit - 1));
        } else {
            result = bits & ~(1 << (bit - 1));
        }
        this.bits = result;

        return (result & (1 << (bit - 1))) != 0;
    }
}
