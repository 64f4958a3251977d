// Stands in for the obfuscated HTTP client's call (okhttp3.Call).
package j;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class j_2 {
    private final Call call;

    j_2(Call call) {
        this.call = call;
    }

    /** Enqueues the call; the callback runs on the client's thread. */
    public void a(final k_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(j_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.a(j_2.this, new V(response));
            }
        });
    }

    public void cancel() {
        call.cancel();
    }
}
