package app.scanner;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSNumber;

import java.util.Arrays;

/**
 * This class represents an affine transformation between two coordinate systems in 2D space.
 *
 */
public final class TransformMatrix implements Cloneable {

	/**
	 * A 3x3 matrix stored in nine floats. The affine entries sit at indices 0, 1, 3, 4, 6 and 7.
	 * The other constructors set 2, 5 and 8 to 0, 0, 1. The array is public and can be changed
	 * from outside.
	 */
	public float[] values;

	@Override
	public Object clone() {
		// Copies the array so the clone and this matrix never share values.
		return new TransformMatrix(values.clone());
	}

	public TransformMatrix() {
		//create identity matrix
		this.values = new float[]{
				1, 0, 0,
				0, 1, 0,
				0, 0, 1
		};
	}
	
	/**
	 * Creates a new instance and initializes all
	 * members of the transformation matrix at once.
	 * */
	public TransformMatrix(float n00, float n10, float n01, float n11, float n02, float n12) {
		// The six arguments land at indices 0, 1, 3, 4, 6 and 7. This matches the entry order of
		// the COSArray constructor.
		this.values = new float[] {
				n00, n10, 0,
				n01, n11, 0,
				n02, n12, 1
		};
	}

	/**
	 * transform the [3*2]-matrix into [3*3]
	 *
	 * @param matrix The source matrix.
	 */
	public TransformMatrix(AffineTransform matrix) {

		this.values = new float[9];

		this.values[0] = (float)matrix.getScaleX();
		this.values[1] = (float)matrix.getShearY();
		this.values[3] = (float)matrix.getShearX();
		this.values[4] = (float)matrix.getScaleY();
		this.values[6] = (float)matrix.getTranslateX();
		this.values[7] = (float)matrix.getTranslateY();
		this.values[8] = 1;
	}


	/**
	 * Needs at least six entries, each a COSNumber, in the order scaleX, shearY, shearX, scaleY,
	 * translateX, translateY. Any other entry type throws ClassCastException.
	 */
	public TransformMatrix(COSArray matrix) {
		this.values = new float[9];

		this.values[0] = ((COSNumber) matrix.get(0)).floatValue();
		this.values[1] = ((COSNumber) matrix.get(1)).floatValue();
		this.values[3] = ((COSNumber) matrix.get(2)).floatValue();
		this.values[4] = ((COSNumber) matrix.get(3)).floatValue();
		this.values[6] = ((COSNumber) matrix.get(4)).floatValue();
		this.values[7] = ((COSNumber) matrix.get(5)).floatValue();
		this.values[8] = 1;
	}

	/**
	 * Keeps the caller's array without copying, so later writes show on both sides. The array
	 * needs nine entries, or the accessors index out of range.
	 */
	public TransformMatrix(float[] values) {
		this.values = values;
	}

	public AffineTransform toAffineTransform() {
		return new AffineTransform(
				this.values[0],
				this.values[1],
				this.values[3],
				this.values[4],
				this.values[6],
				this.values[7]);
	}

	public float getScaleY() {
		return values[4];
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TransformMatrix that = (TransformMatrix) o;

		// Arrays.equals on floats compares bit patterns. NaN equals NaN, but 0.0 does not equal
		// -0.0.
		return Arrays.equals(values, that.values);

	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}

	@Override
	public String toString() {
		// Prints only the six affine entries, not indices 2, 5 and 8.
		return "[" +
				values[0] + "," +  values[1] + "," +
				values[3] + "," +  values[4] + "," +
				values[6] + "," +  values[7] +
				"]";
	}

}
