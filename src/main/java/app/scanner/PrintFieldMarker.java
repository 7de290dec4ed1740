package app.scanner;

/**
 * Marker type with no members of its own; everything it offers comes from PdfObjectSource.
 */
public interface PrintFieldMarker extends PdfObjectSource
{
}
