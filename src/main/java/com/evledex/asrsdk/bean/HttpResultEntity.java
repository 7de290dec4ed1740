package com.evledex.asrsdk.bean;

/**
 * The speech server's reply envelope: a code ("200" is success), a message and the result.
 */
public class HttpResultEntity<T> {
    private String code;
    private String message;
    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
