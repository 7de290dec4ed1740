/*
 * Writes the decimal digits of a non-negative number as ASCII bytes into a buffer. Tables of
 * powers of ten make each digit one divide and one subtract: a long pass handles the part above
 * the int range and an int pass handles the rest.
 */
package app.scanner;

public class DecimalWriter {
    /**
     * Holds 10^0 through 10^18, the largest power of ten a long can hold.
     */
    public static final long[] POWERS_OF_TEN_LONG;

    static {
        POWERS_OF_TEN_LONG = new long[19];
        POWERS_OF_TEN_LONG[0] = 1;
        for (int i = 1; i < POWERS_OF_TEN_LONG.length; i++) {
            POWERS_OF_TEN_LONG[i] = POWERS_OF_TEN_LONG[i - 1] * 10;
        }
    }

    /**
     * Holds 10^0 through 10^9, since 10^10 would overflow an int.
     */
    public static final int[] POWERS_OF_TEN_INT;

    static {
        POWERS_OF_TEN_INT = new int[10];
        POWERS_OF_TEN_INT[0] = 1;
        for (int i = 1; i < POWERS_OF_TEN_INT.length; i++) {
            POWERS_OF_TEN_INT[i] = POWERS_OF_TEN_INT[i - 1] * 10;
        }
    }

    /**
     * Writes digits from position i (the power of the leading digit) downward and returns the
     * index after the last byte written. Example: val 1200 with i 3 writes 1,2,0,0; with allnine
     * set it stops once the rest is zero and writes only 1,2. val must be below 10^(i+1), or a
     * digit byte goes past '9'.
     */
    public static int writeDigits(long val, int i, boolean allnine, byte[] buf, int idx) {

        // Write the first digits, if > MAXINT they have to be longs
        while (val > Integer.MAX_VALUE && (!allnine || val > 0)) {
            final long output = val / POWERS_OF_TEN_LONG[i];
            val -= output * POWERS_OF_TEN_LONG[i];
            buf[idx] = (byte) ('0' + output);
            idx++;
            i--;
        }

        // After the first loop val is at most Integer.MAX_VALUE, so the cast keeps its value; from
        // here i must be at most 9 to index the int table.
        int ival = (int) val;

        while (i >= 0 && (!allnine || ival > 0)) {
            final int output = ival / POWERS_OF_TEN_INT[i];
            ival -= output * POWERS_OF_TEN_INT[i];
            buf[idx] = (byte) ('0' + output);
            idx++;
            i--;
        }

        return idx;
    }
}
