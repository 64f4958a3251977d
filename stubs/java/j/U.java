// Stands in for the obfuscated HTTP client's request body (okhttp3.RequestBody).
package j;

import okhttp3.RequestBody;

public final class U {
    final RequestBody body;

    private U(RequestBody body) {
        this.body = body;
    }

    public static U a(I type, byte[] content) {
        return new U(RequestBody.create(type.type, content));
    }
}
