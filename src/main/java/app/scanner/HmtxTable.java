/*
 * Reads a font's horizontal metrics. It takes advance-width and left-side-bearing pairs for the
 * first numberOfHMetrics glyphs, with that count coming from the hhea table. It then reads extra
 * bearings for the remaining glyphs while the section length allows. advanceWidth reuses the last
 * stored width for glyphs beyond the pairs.
 */
package app.scanner;

import java.io.IOException;

public class HmtxTable extends Section {
    public int numberOfHMetrics;
    public int[] advanceWidths;
    public short[] leftSideBearings;
    public short[] extraLeftSideBearings;

    public HmtxTable(BoxInput fontMap)  {
        super(fontMap);
    }

    @Override
    public void load(BoxInput fc , BoxReader rf) throws IOException {

        HheaTable hhea = fc.getHheaTable();
        if(hhea == null)
        throw new IOException("Could not get hmtx table");

        this.numberOfHMetrics = hhea.numberOfHMetrics;
        int numiGlyphs = fc.getNumberOfGlyphs();
        this.advanceWidths = new int[numberOfHMetrics];
        this.leftSideBearings = new short[numberOfHMetrics];
        int count=0;
        for (int i = 0; i < numberOfHMetrics; i++) {
            this.advanceWidths[i] = rf.readUnsignedShort();
            this.leftSideBearings[i] = rf.readSignedShort();
            count += 4;
        }

        // If hhea gives more metrics than there are glyphs, the glyph count becomes the array
        // size.
        int lgmo =  numiGlyphs - numberOfHMetrics;
        if(lgmo < 0) lgmo = numiGlyphs;
        extraLeftSideBearings = new short[lgmo];
        // Each pair takes 4 bytes and each extra bearing 2. Reading stops once count reaches
        // length, and entries not read stay zero.
        if(count < length) {
            for (int i = 0; i < lgmo; i++) {
                if (count < length) {
                    extraLeftSideBearings[i] = rf.readSignedShort();
                    count += 2;
                }
            }
        }

        cancelled = true;
    }

    public int advanceWidth(int fn)  {
        int n = advanceWidths.length;
        // An empty width table gives a fixed width of 250.
        if(n == 0)
        return 250;
        if (fn < numberOfHMetrics) {
            return advanceWidths[fn];
        } else {
            return advanceWidths[n -1];
        }
    }
}
