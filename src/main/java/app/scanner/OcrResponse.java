package app.scanner;

/**
 * Answer of the AI gateway's OCR and translation endpoints. No caller reads it yet.
 */
public class OcrResponse<T> {
}
