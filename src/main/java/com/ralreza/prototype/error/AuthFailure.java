package com.ralreza.prototype.error;

/**
 * A failed third-party authorization: reason 1 is a refused or incomplete answer, 2 a cancel.
 */
public class AuthFailure extends Exception {
    private int reason;

    public AuthFailure(int reason) {
        this.reason = reason;
    }

    public AuthFailure(Throwable cause) {
        super(cause);
    }

    public int getReason() {
        return reason;
    }
}
