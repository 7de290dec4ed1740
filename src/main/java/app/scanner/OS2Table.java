/*
 * Reads the OS/2 metrics table from a BoxReader in fixed field order into the public fields.
 * Values the class does not keep are still read and dropped, so that each later field starts at
 * the right offset. Fields added in later table versions are read in stages, and each stage is
 * guarded by the version number. A table cut short by end of file ends the load early, and in the
 * later stages version is lowered to the last stage read in full. Every normal exit sets cancelled
 * to true, while other IOExceptions propagate to the caller.
 */
package app.scanner;

import java.io.EOFException;
import java.io.IOException;

/**
 * The OS/2 table: a set of metrics and other data of a font.
 */
public class OS2Table extends Section {
    public int version, sCapHeight, sxHeight, sTypoAscender, sTypoDescender,
            sTypoLineGap, usLastCharIndex, usFirstCharIndex, fsSelection,
            usWidthClass, usWeightClass, sFamilyClass;

    public short xAvgCharWidth, ySubscriptXSize, ySubscriptYSize,
            ySubscriptXOffset, ySubscriptYOffset, ySuperscriptXSize,
            ySuperscriptYSize, ySuperscriptXOffset, ySuperscriptYOffset,
            yStrikeoutSize, yStrikeoutPosition, fsType;

    /**
     * Overwritten by load with the ten bytes read from the table.
     */
    public byte[] panose = new byte[10];

    public long ulUnicodeRange1 = 0, ulUnicodeRange2 = 0;

    public String achVendID = "XXXX";

    public OS2Table(BoxInput br) {
        super(br);
    }

    @Override
    public void load(BoxInput br, BoxReader tb) throws IOException {
        version = tb.readUnsignedShort();

        xAvgCharWidth = tb.readShort();
        usWeightClass = tb.readUnsignedShort();
        usWidthClass = tb.readUnsignedShort();
        fsType = tb.readShort();
        ySubscriptXSize = tb.readShort();
        ySubscriptYSize = tb.readShort();
        ySubscriptXOffset = tb.readShort();
        ySubscriptYOffset = tb.readShort();
        ySuperscriptXSize = tb.readShort();
        ySuperscriptYSize = tb.readShort();
        ySuperscriptXOffset = tb.readShort();
        ySuperscriptYOffset = tb.readShort();
        yStrikeoutSize = tb.readShort();
        yStrikeoutPosition = tb.readShort();
        sFamilyClass = tb.readShort();

        panose = tb.readBytes(10);

        // Four 32-bit values read and dropped so that achVendID lines up.
        tb.readUnsignedInt();
        tb.readUnsignedInt();
        tb.readUnsignedInt();
        tb.readUnsignedInt();

        achVendID = tb.readString(4);

        fsSelection = tb.readUnsignedShort();
        // Two 16-bit values dropped to keep the stream aligned.
        tb.readUnsignedShort();
        tb.readUnsignedShort();

        // End of file inside this block leaves version as read, so a short version-0 table still
        // counts as loaded up to fsSelection.
        try {
            usFirstCharIndex = tb.readShort();
            usLastCharIndex = tb.readShort();
            sTypoAscender = tb.readShort();
            sTypoDescender = tb.readShort();
            sTypoLineGap = tb.readUnsignedShort();
        } catch (EOFException e) {
            cancelled = true;
            return;
        }

        // ulUnicodeRange1 and ulUnicodeRange2 are read only for version 1 and above.
        if (this.version >= 1) {
            try {
                ulUnicodeRange1 = tb.readUnsignedInt();
                ulUnicodeRange2 = tb.readUnsignedInt();
            } catch (EOFException e) {
                // Example: a version 2 table that ends right after sTypoLineGap returns with
                // version 0, so callers see only the fields that were actually filled.
                this.version = 0;
                cancelled = true;
                return;
            }
        }

        // Uses version as possibly lowered above, although a lowered version has already returned.
        if (this.version >= 2) {
            try {
                sxHeight = tb.readShort();
                sCapHeight = tb.readShort();
                tb.readUnsignedShort();
                tb.readUnsignedShort();
                tb.readUnsignedShort();
            } catch (EOFException e) {
                // The version-1 fields were read in full, so version drops to 1 only.
                this.version = 1;
                cancelled = true;
                return;
            }
        }
        cancelled = true;
    }
}
