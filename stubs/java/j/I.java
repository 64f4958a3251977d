// Stands in for the obfuscated HTTP client's media type (okhttp3.MediaType).
package j;

import okhttp3.MediaType;

public final class I {
    final MediaType type;

    private I(MediaType type) {
        this.type = type;
    }

    public static I b(String type) {
        return new I(MediaType.parse(type));
    }
}
