package com.ralreza.prototype.error;

/**
 * An error answered by the API server, with its code.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
