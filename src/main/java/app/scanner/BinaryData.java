package app.scanner;

/**
 * Holds raw binary data.
 */
public class BinaryData {
	public final byte[] data;

	public BinaryData(byte[] data) {
		// The array is kept as given, not copied, so later changes by the caller show through
		// data.
		this.data = data;
	}
}
