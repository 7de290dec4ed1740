/*
 * Wraps one PdfDictionary; DEFAULT is a shared instance over an empty dictionary, and resources
 * stays null until assigned.
 */
package app.scanner;

public final class FontContext {
	public static final FontContext DEFAULT = new FontContext(new PdfDictionary());
	public final PdfDictionary store;
	public ColorSpaceInfo resources;

	public FontContext(PdfDictionary store) {
		this.store = store;
	}

	public PdfDictionary getStore() {
		return store;
	}
}
