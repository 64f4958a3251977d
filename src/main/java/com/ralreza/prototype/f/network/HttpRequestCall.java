/*
 * Adapts an OkHttp Call to the app's RequestCall, so a pending request can be cancelled without
 * handing out OkHttp types.
 */
package com.ralreza.prototype.f.network;

import com.ralreza.prototype.api.RequestCall;

import okhttp3.Call;

class HttpRequestCall implements RequestCall {
    private final Call call;

    HttpRequestCall(Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
