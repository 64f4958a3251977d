// Stands in for the obfuscated HTTP client's response (okhttp3.Response).
package j;

import okhttp3.Response;

public final class V {
    private final Response response;

    V(Response response) {
        this.response = response;
    }

    public int g() {
        return response.code();
    }

    public String Y() {
        return response.message();
    }

    public X a() {
        return response.body() != null ? new X(response.body()) : null;
    }
}
