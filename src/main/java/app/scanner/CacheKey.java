package app.scanner;

public class CacheKey implements PdfObjectSource {
	
	private final PdfDictionary store;

	public CacheKey() {
		this.store = new PdfDictionary();
	}

	public CacheKey(PdfDictionary store) {
		this.store = store;
	}

	@Override
	public PdfDictionary getPdfObject() {
		return store;
	}

	/**
	 * Equality and hashing follow the wrapped store. If the store's hash changes while this key
	 * sits in a map, lookups for it fail.
	 */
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
