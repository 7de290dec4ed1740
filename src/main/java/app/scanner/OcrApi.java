package app.scanner;

/**
 * The server calls of recognition, conversion and translation (OCR, Word, Excel, HTML, AI gateway).
 * It inherits the general calls of ApiManager (sign-in, tasks and files, tags, reports), so both
 * names reach those.
 */
public class OcrApi extends ApiManager {
}
