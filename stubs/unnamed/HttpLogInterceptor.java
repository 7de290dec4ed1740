// Stand-in for the HTTP log interceptor library (LoggingInterceptor, JitPack only), under the name
// its caller HttpManager uses: writes each request and response line (and headers if asked) to
// the Android log under the builder's tags.
package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpLogInterceptor implements Interceptor {
    private final Builder builder;

    public HttpLogInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable) return chain.proceed(request);
        String requestTag = builder.hasRequestTag ? builder.requestTag : "LoggingI";
        String responseTag = builder.hasResponseTag ? builder.responseTag : "LoggingI";
        Log.i(requestTag, request.method() + " " + request.url()
                + (builder.logHeaders ? "\n" + request.headers() : ""));
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.i(responseTag, response.code() + " " + response.message() + " " + request.url()
                + " (" + (System.nanoTime() - start) / 1000000L + "ms)"
                + (builder.logHeaders ? "\n" + response.headers() : ""));
        return response;
    }

    public static final class Builder {
        public boolean loggable;
        public boolean logHeaders;
        public String requestTag;
        public boolean hasRequestTag;
        public String responseTag;
        public boolean hasResponseTag;
    }
}
