package com.ralreza.prototype.net;

/** A server answer on the bus: the request code it was asked under and the result or the exception. */
public class ResponseEvent {
    private final int requestCode;
    private final Object data;

    public ResponseEvent(int requestCode, Object data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Object getData() {
        return data;
    }
}
