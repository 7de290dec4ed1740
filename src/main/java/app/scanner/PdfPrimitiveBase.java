/*
 * Empty abstract base type with no fields or methods.
 */
package app.scanner;

public abstract class PdfPrimitiveBase
{
}
