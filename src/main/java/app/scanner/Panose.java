/*
 * Wraps the ten bytes of a PANOSE font classification. The first three values have getters, and
 * toString prints all ten by index.
 */
package app.scanner;

public class Panose {
    /**
     * Must hold at least 10 bytes, because toString reads index 9.
     */
    public final byte[] panose;

    @Override
    public String toString() {
        return "{ FamilyKind = " + getFamilyKind()
                + ", SerifStyle = " + getSerifStyle()
                + ", Weight = " + getWeight()
                + ", Proportion = " + panose[3]
                + ", Contrast = " + panose[4]
                + ", StrokeVariation = " + panose[5]
                + ", ArmStyle = " + panose[6]
                + ", Letterform = " + panose[7]
                + ", Midline = " + panose[8]
                + ", XHeight = " + panose[9]
                + "}";
    }

    /**
     * @param panose 10个byte
     */
    public Panose(byte[] panose) {
        this.panose = panose;
    }

    /**
     * Each getter widens a signed byte to int, so stored values from 128 to 255 come back
     * negative.
     */
    public int getFamilyKind() {
        return panose[0];
    }

    public int getSerifStyle() {
        return panose[1];
    }

    public int getWeight() {
        return panose[2];
    }
}
