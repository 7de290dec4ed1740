package app.scanner;

public class PropertyListWrapper extends CardModelHolder {

	/**
	 * Constructor.
	 * 
	 * @param array The array to be wrapped.
	 */
	public PropertyListWrapper(CosArray array) {
		// Adds nothing to CardModelHolder beyond passing the array on.
		super(array);
	}
}
