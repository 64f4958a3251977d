package com.ralreza.prototype.api;

import java.util.Map;

/** Posts requests to the API server in its envelope; relative URLs go to the hosts of the init data. */
public interface ApiClient {
    RequestCall post(String url, byte[] data, Map<String, String> headers, ResultCallback listener);

    RequestCall postBody(String url, byte[] data, ResultCallback listener);

    RequestCall postWithToken(String url, String token, byte[] data, ResultCallback listener);

    RequestCall get(String url, Map<String, String> headers, ResultCallback listener);

    void setDebugEnabled(boolean enabled);

    void setGzipEnabled(boolean enabled);

    void setSensorSupported(boolean supported);

    void setSensorChanged(boolean changed);
}
