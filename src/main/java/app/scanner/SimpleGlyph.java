/*
 * Reads one simple outline glyph from a BoxReader, taking each part in stream order from the same
 * reader. It reads contour end points, then a count handed to readInstructions, then one flag byte
 * per point, then all x deltas, then all y deltas. Decoded flags and absolute coordinates sit in
 * arrays sized by pointCount and are served through the Glyph getters. Zero contours, or a single
 * contour ending at 65535, give a glyph with no points and no arrays.
 */
package app.scanner;

import java.io.IOException;

public class SimpleGlyph extends Glyph {

    public final int pointCount;
    public int[] endPtsOfContours;
    public byte[] flags;
    public short[] xCoords;
    public short[] yCoords;

    public SimpleGlyph() {
        super((short) 0);
        this.pointCount = 0;
    }

    public SimpleGlyph(short contourCount, BoxReader in, short xMin) throws IOException {
        super(contourCount);

        if (contourCount == 0) {
            this.pointCount = 0;
            return;
        }
        this.endPtsOfContours = in.readEndPts(contourCount);

        int ins;

        int noctr = contourCount;
        int lep = endPtsOfContours[noctr - 1];

        if (noctr == 1 && lep == 65535) {
            this.pointCount = 0;
            return;
        }

        // The last end point index plus one is the point count, so end points [3, 7] give 8
        // points.
        this.pointCount = lep + 1;
        this.flags = new byte[pointCount];
        this.xCoords = new short[pointCount];
        this.yCoords = new short[pointCount];

        ins = in.readCount();

        readInstructions(in, ins);
        readFlags(this.pointCount, in);
        readCoords(this.pointCount, in, xMin);
    }

    @Override
    public byte getFlag(int i) {
        return flags[i];
    }

    public final void readFlags(int flagCount, BoxReader bin) throws IOException {
        for (int i = 0; i < flagCount; i++) {
            flags[i] = (byte) bin.readUnsignedByte();
            // Bit 8: the next byte holds how many times this flag repeats
            if ((this.flags[i] & 8) != 0) {
                int repeats = bin.readUnsignedByte();
                for (int j = 1; j <= repeats; j++) {
                    // A repeat count that runs past the end of the array ends flag reading,
                    // keeping the entries already set.
                    if (i + j >= flags.length) {
                        String message = "repeat count (" + repeats + ") higher than remaining space";
                        return;
                    }
                    flags[i + j] = flags[i];
                }
                // This skips the copied entries: with a repeat of 3 at index 0, i becomes 3 and
                // the loop's increment resumes at 4.
                i += repeats;
            }
        }
    }

    /**
     * Coordinates are running sums, with x starting at xMin and y at 0. When bit 0x10 (0x20 for y)
     * is set, a set bit 2 (4 for y) adds an unsigned byte and a clear one leaves the value
     * unchanged. When it is clear, a set bit 2 (4) subtracts an unsigned byte and a clear one adds
     * a signed 16-bit value.
     */
    public final void readCoords(int coordinateCount, BoxReader inp, short xMin) throws IOException {
        int point;
        int i;
        int x = xMin;
        for (i = 0; i < coordinateCount; i++) {
            if ((flags[i] & 0x10) != 0) {
                if ((flags[i] & 2) != 0) {
                    x += (short) inp.readUnsignedByte();
                }
            } else {
                if ((flags[i] & 2) != 0) {
                    x -= (short) inp.readUnsignedByte();
                } else {
                    x += inp.readShort();
                }
            }
            xCoords[i] = (short) x;
        }
        int y = 0;
        for (point = 0; point < coordinateCount; point++) {
            if ((flags[point] & 0x20) != 0) {
                if ((flags[point] & 4) != 0) {
                    y += (short) inp.readUnsignedByte();
                }
            } else {
                if ((flags[point] & 4) != 0) {
                    y -= (short) inp.readUnsignedByte();
                } else {
                    y += inp.readShort();
                }
            }
            yCoords[point] = (short) y;
        }
    }

    @Override
    public int getPointCount() {
        return pointCount;
    }

    @Override
    public int getEndPtIndex(int i) {
        return endPtsOfContours[i];
    }

    @Override
    public short getX(int i) {
        return xCoords[i];
    }

    @Override
    public short getY(int i) {
        return yCoords[i];
    }

    @Override
    public boolean isComposite() {
        return false;
    }
}
