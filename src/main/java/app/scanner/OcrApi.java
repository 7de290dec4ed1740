package app.scanner;

/**
 * The same server calls as ApiManager, under the name the OCR and export code calls them by.
 */
public class OcrApi extends ApiManager {
}
