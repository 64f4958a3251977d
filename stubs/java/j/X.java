// Stands in for the obfuscated HTTP client's response body (okhttp3.ResponseBody).
package j;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class X {
    private final ResponseBody body;

    X(ResponseBody body) {
        this.body = body;
    }

    public byte[] c() throws IOException {
        return body.bytes();
    }
}
