// Stands in for the obfuscated HTTP client's request (okhttp3.Request, Builder); maps the example hosts to HOST_PROPERTY.
package j;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class P {
    /** Base URL (e.g. http://127.0.0.1:8080) that api.example and alt-api.example stand for. */
    public static final String HOST_PROPERTY = "api.server";

    final Request request;

    private P(Request request) {
        this.request = request;
    }

    static HttpUrl redirect(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String server = System.getProperty(HOST_PROPERTY);
        if (server == null || !(parsed.host().equals("api.example") || parsed.host().equals("alt-api.example"))) {
            return parsed;
        }
        HttpUrl base = HttpUrl.get(server);
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 b(String url) {
            builder.url(redirect(url));
            return this;
        }

        public a_2 a(String method, U body) {
            builder.method(method, body != null ? body.body : null);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public P a() {
            return new P(builder.build());
        }
    }
}
