// Test-scope setting, not app code: under Robolectric, points requests for the app's example hosts
// (api.example, alt-api.example) at the API server stand-in whose base URL is in HOST_PROPERTY.
package stub.server;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Request.Builder.class)
public class ShadowRequestBuilder {
    /** Base URL (e.g. http://127.0.0.1:8080) that api.example and alt-api.example stand for. */
    public static final String HOST_PROPERTY = "api.server";

    @RealObject
    private Request.Builder realBuilder;

    @Implementation
    protected Request.Builder url(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String server = System.getProperty(HOST_PROPERTY);
        if (server != null && (parsed.host().equals("api.example") || parsed.host().equals("alt-api.example"))) {
            HttpUrl base = HttpUrl.get(server);
            parsed = parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        return realBuilder.url(parsed);
    }
}
