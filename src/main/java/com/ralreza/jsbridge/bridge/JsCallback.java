package com.ralreza.jsbridge.bridge;

/**
 * Answers a call from a page's script.
 */
public interface JsCallback {
    void invoke(String data);
}
