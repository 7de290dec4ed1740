// Stand-in for ProgressManager's me.jessyan.progressmanager.ProgressManager (not served here):
// an OkHttp interceptor reports upload progress to the listeners registered for a request URL.
package me.jessyan.progressmanager;

import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ProgressManager {
    /** Marks a URL that was made unique for its own listener; removed before the request is sent. */
    public static final String IDENTIFICATION_NUMBER = "?JessYan=";

    private static volatile ProgressManager instance;
    private final Map<String, List<ProgressListener>> requestListeners = new ConcurrentHashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) instance = new ProgressManager();
            }
        }
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(wrapRequestBody(chain.request()));
            }
        });
    }

    public void addRequestListener(String url, ProgressListener listener) {
        List<ProgressListener> list = requestListeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            requestListeners.put(url, list);
        }
        list.add(listener);
    }

    /** Registers the listener under a URL of its own and returns that URL for the request. */
    public String addDiffRequestListenerOnSameUrl(String originUrl, ProgressListener listener) {
        String url = originUrl + IDENTIFICATION_NUMBER + SystemClock.elapsedRealtime() + listener.hashCode();
        addRequestListener(url, listener);
        return url;
    }

    /**
     * Only request bodies are tracked here, while the library also reports response download
     * progress through response listeners.
     */
    Request wrapRequestBody(Request request) {
        String url = request.url().toString();
        List<ProgressListener> listeners = requestListeners.get(url);
        Request.Builder builder = request.newBuilder();
        int mark = url.indexOf(IDENTIFICATION_NUMBER);
        if (mark >= 0) builder.url(url.substring(0, mark));
        if (listeners != null && request.body() != null) {
            ProgressInfo info = new ProgressInfo(System.currentTimeMillis());
            builder.method(request.method(), track(request.body(), info, listeners));
        }
        return builder.build();
    }

    /** Counts the bytes of a request body as OkHttp writes them. */
    private static RequestBody track(final RequestBody body, final ProgressInfo info, final List<ProgressListener> listeners) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long length = contentLength();
                info.setContentLength(length);
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        info.setCurrentbytes(written);
                        // Each write calls every listener at once, on the thread OkHttp writes on,
                        // and onError is never called; the library throttles calls by a refresh
                        // interval, posts them to the main thread and reports a failed write to
                        // onError.
                        for (ProgressListener l : listeners) l.onProgress(info);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
