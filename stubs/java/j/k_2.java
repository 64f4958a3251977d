// Stands in for the obfuscated HTTP client's callback (okhttp3.Callback).
package j;

import java.io.IOException;

public interface k_2 {
    void a(j_2 call, IOException e);

    void a(j_2 call, V response) throws IOException;
}
