/*
 * A handle returned for a started request, offering only cancel.
 */
package com.ralreza.prototype.api;

public interface RequestCall {
    void cancel();
}
