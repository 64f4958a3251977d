// Stands in for the obfuscated HTTP client (okhttp3.OkHttpClient and its Builder).
package j;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class L {
    private final OkHttpClient client;

    private L(OkHttpClient client) {
        this.client = client;
    }

    public j_2 a(P request) {
        return new j_2(client.newCall(request.request));
    }

    public static final class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 b(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 d(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public a_2 e(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public L a() {
            return new L(builder.build());
        }
    }
}
