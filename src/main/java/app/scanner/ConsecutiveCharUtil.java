package app.scanner;

/**
 * Utility functions for determining if a pair of characters in a range are
 * consecutive or not.
 * 
 */
public final class ConsecutiveCharUtil
{
    /**
     * Returns true if the right character is consecutive to the left character.
     * 
     * @param ch the left character of the pair.
     * @param ch2 the right character of the pair.
     * @return true if the pair of characters is considered consecutive.
     */
    public static boolean isConsecutive(int ch, int ch2)
    {
        // Return false if the characters are not succeeding.
        if ((ch + 1) != ch2)
        {
            // Only an increase of exactly one can qualify; any other gap or order is rejected
            // here.
            return false;
        }

        boolean consecutive = false;
        // Get row byte for both characters.
        int ch_rowByte = (ch >> 8 & 0xFF);
        // Bits 8 to 15 give the row; bits above 15 are ignored.
        int ch2_rowByte = (ch2 >> 8 & 0xFF);
        // Get column byte for both characters.
        int ch_colByte = (ch & 0xFF);
        int ch2_colByte = (ch2 & 0xFF);
        // The characters are considered consecutive if they are in the same row
        // byte and the column byte increases.
        if (ch_rowByte == ch2_rowByte && (ch_colByte < ch2_colByte))
        {
            // Example: 0x12FF and 0x1300 differ by one but cross a row, so they are not
            // consecutive; 0x1234 and 0x1235 are.
            consecutive = true;
        }
        return consecutive;
    }
}
