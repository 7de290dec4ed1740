package app.scanner;

/**
 * Answer of the AI gateway's OCR and translation endpoints: code "0" on success, with the result
 * in data.
 */
public class OcrResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
