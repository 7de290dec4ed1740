/*
 * Contract for types that can expose their underlying PDF object node.
 */
package app.scanner;

public interface PdfObjectSource {
    NodeValue getPdfObject();
}
