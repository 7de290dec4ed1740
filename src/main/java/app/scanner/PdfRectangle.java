/*
 * Rectangle stored as a four-number CosArray in the order lower-left x, lower-left y, upper-right
 * x, upper-right y. Constructors convert a size, corners, an array or a bounding box into that
 * form. Getters read the elements back as PdfNumber, and width and height are the differences
 * between the corners. getPdfObject returns the same array that the setters change in place, so an
 * exported rectangle reflects later edits.
 */
package app.scanner;

import java.util.Arrays;

public class PdfRectangle implements PdfObjectSource {

    /**
     * The size constructor places the corner at the origin, so this becomes [0, 0, 612, 792].
     */
    public static final PdfRectangle LETTER = new PdfRectangle(612.0f, 792.0f);

    public static final PdfRectangle A4;

    /**
     * Always exactly four elements, because every constructor adds four.
     */
    public final CosArray array;

    static {
        // These arrays are built and then discarded
        CosArray legalBox = new CosArray();
        legalBox.add(new FloatNumber(0.0f));
        legalBox.add(new FloatNumber(0.0f));
        legalBox.add(new FloatNumber(612.0f));
        legalBox.add(new FloatNumber(1008.0f));
        CosArray a0Box = new CosArray();
        a0Box.add(new FloatNumber(0.0f));
        a0Box.add(new FloatNumber(0.0f));
        a0Box.add(new FloatNumber(2383.937f));
        a0Box.add(new FloatNumber(3370.3938f));
        CosArray a1Box = new CosArray();
        a1Box.add(new FloatNumber(0.0f));
        a1Box.add(new FloatNumber(0.0f));
        a1Box.add(new FloatNumber(1683.7795f));
        a1Box.add(new FloatNumber(2383.937f));
        CosArray a2Box = new CosArray();
        a2Box.add(new FloatNumber(0.0f));
        a2Box.add(new FloatNumber(0.0f));
        a2Box.add(new FloatNumber(1190.5513f));
        a2Box.add(new FloatNumber(1683.7795f));
        CosArray a3Box = new CosArray();
        a3Box.add(new FloatNumber(0.0f));
        a3Box.add(new FloatNumber(0.0f));
        a3Box.add(new FloatNumber(841.8898f));
        a3Box.add(new FloatNumber(1190.5513f));
        A4 = new PdfRectangle(595.27563f, 841.8898f);
        CosArray a5Box = new CosArray();
        a5Box.add(new FloatNumber(0.0f));
        a5Box.add(new FloatNumber(0.0f));
        a5Box.add(new FloatNumber(419.52756f));
        a5Box.add(new FloatNumber(595.27563f));
        CosArray a6Box = new CosArray();
        a6Box.add(new FloatNumber(0.0f));
        a6Box.add(new FloatNumber(0.0f));
        a6Box.add(new FloatNumber(297.63782f));
        a6Box.add(new FloatNumber(419.52756f));
    }

    public PdfRectangle() {
        // Degenerate rectangle [0, 0, 0, 0].
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public PdfRectangle(float width, float height) {
        this(0.0f, 0.0f, width, height);
    }

    /**
     * Stores corners rather than a size: (10, 20, 100, 50) becomes [10, 20, 110, 70].
     */
    public PdfRectangle(float x, float y, float width, float height) {
        array = new CosArray();
        array.add(new FloatNumber(x));
        array.add(new FloatNumber(y));
        array.add(new FloatNumber(x + width));
        array.add(new FloatNumber(y + height));
    }

    public PdfRectangle(CosArray array) {
        // copyOf pads a short array with zeros and cuts off entries past the fourth. min and max
        // then reorder the corners, so [100, 200, 50, 20] becomes [50, 20, 100, 200].
        float[] numbers = Arrays.copyOf(array.toFloatArray(), 4);
        this.array = new CosArray();
        this.array.add(new FloatNumber(Math.min(numbers[0], numbers[2])));
        this.array.add(new FloatNumber(Math.min(numbers[1], numbers[3])));
        this.array.add(new FloatNumber(Math.max(numbers[0], numbers[2])));
        this.array.add(new FloatNumber(Math.max(numbers[1], numbers[3])));
    }

    /**
     * Copies the box corners as given, without reordering them.
     */
    public PdfRectangle(BoundingBox r) {
        array = new CosArray();
        array.add(new FloatNumber(r.getLowerLeftX()));
        array.add(new FloatNumber(r.getLowerLeftY()));
        array.add(new FloatNumber(r.getUpperRightX()));
        array.add(new FloatNumber(r.getUpperRightY()));
    }

    /**
     * For [10, 20, 110, 70] the height is 70 - 20 = 50.
     */
    public float getHeight() {
        return getUpperRightY() - getLowerLeftY();
    }

    public float getLowerLeftX() {
        // The cast throws ClassCastException if the element is not a PdfNumber.
        return ((PdfNumber) array.getObject(0)).toFloat();
    }

    public float getLowerLeftY() {
        return ((PdfNumber) array.getObject(1)).toFloat();
    }

    public float getUpperRightX() {
        return ((PdfNumber) array.getObject(2)).toFloat();
    }

    @Override
    public Operand getPdfObject() {
        return array;
    }

    public float getUpperRightY() {
        return ((PdfNumber) array.getObject(3)).toFloat();
    }

    public float getWidth() {
        return getUpperRightX() - getLowerLeftX();
    }

    public void setLowerLeftX(float llX) {
        // The setters replace one element without reordering, so moving the lower-left x past the
        // upper-right x gives a negative width.
        array.objects.set(0, new FloatNumber(llX));
    }

    public void setLowerLeftY(float llY) {
        array.objects.set(1, new FloatNumber(llY));
    }

    public void setUpperRightX(float urX) {
        array.objects.set(2, new FloatNumber(urX));
    }

    public void setUpperRightY(float urY) {
        array.objects.set(3, new FloatNumber(urY));
    }

    @Override
    public String toString() {
        // Prints the four corner values as floats, for example "[10.0,20.0,110.0,70.0]".
        return
                "[" +
                        getLowerLeftX() +
                        "," +
                        getLowerLeftY() +
                        "," +
                        getUpperRightX() +
                        "," +
                        getUpperRightY() +
                        "]";
    }
}
