/*
 * Final subclass of LoadMoreView that adds no members of its own.
 */
package app.scanner;

public final class PdfSimpleHandle extends LoadMoreView {
}
