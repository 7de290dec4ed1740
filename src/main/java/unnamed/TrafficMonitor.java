/*
 * Keeps two running byte totals in one shared instance. Its OkHttp interceptor adds each request
 * body's declared length before proceeding and each response body's declared length after.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Counts the bytes the speech client sends and receives over the network.
 */
public final class TrafficMonitor {
    private static final TrafficMonitor INSTANCE = new TrafficMonitor();

    public final AtomicLong sentBytes = new AtomicLong();
    public final AtomicLong receivedBytes = new AtomicLong();

    public final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            if (chain.request().body() != null) {
                // contentLength is -1 when unknown, and max(0, …) counts such a body as zero
                // instead of lowering the total.
                sentBytes.addAndGet(Math.max(0, chain.request().body().contentLength()));
            }
            Response response = chain.proceed(chain.request());
            if (response.body() != null) {
                // Counted from the declared length before the body is read, so a response body
                // that is never read still counts in full.
                receivedBytes.addAndGet(Math.max(0, response.body().contentLength()));
            }
            return response;
        }
    };

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }
}
