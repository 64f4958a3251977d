package com.ralreza.prototype.api;

import java.io.IOException;

/** Called on the HTTP client's thread. */
public interface ResultCallback {
    void onResponse(int code, String message, byte[] data, String extra) throws IOException;

    void onFailure(Exception e);
}
