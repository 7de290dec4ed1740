/*
 * Wraps a COSDictionary as a key whose equality and hash code both delegate to that dictionary, so
 * two keys match exactly when their dictionaries are equal.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class CacheKey implements PdfObjectSource {
	
	private final COSDictionary store;

	/**
	 * A key built without arguments gets its own new, empty dictionary.
	 */
	public CacheKey() {
		this.store = new COSDictionary();
	}

	public CacheKey(COSDictionary store) {
		this.store = store;
	}

	@Override
	public COSDictionary getCOSObject() {
		return store;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof CacheKey) {
			final CacheKey other = (CacheKey) obj;
			return store.equals(other.store);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return store.hashCode();
	}
}
