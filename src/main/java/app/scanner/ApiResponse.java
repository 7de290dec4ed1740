package app.scanner;

/**
 * Envelope of every scanner REST answer: {"code": "200", "message": "...", "result": ...}.
 * Only "200" means success.
 */
public class ApiResponse<T> {
    private String code;
    private String message;
    private T result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
