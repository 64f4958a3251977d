package com.ralreza.prototype.f.network;

import com.ralreza.prototype.api.RequestCall;

import j.j_2;

class HttpRequestCall implements RequestCall {
    private final j_2 call;

    HttpRequestCall(j_2 call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
