/*
 * Builds one shared OkHttp client and Retrofit instance for the app's HTTP calls. The constructor
 * assembles the client from application interceptors, network interceptors, 60-second timeouts and
 * a hostname verifier, and passes the builder through ProgressManager. It then builds Retrofit on
 * AppConfig2.baseUrl with a lenient Gson converter and an RxJava2 call adapter. getInstance
 * creates the single instance on first use with double-checked locking on the volatile field.
 */
package unnamed;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {

    public Retrofit retrofit = null;
    public OkHttpClient okHttpClient;
    public Gson gson;
    public boolean verifyHostname = true;
    public Interceptor logInterceptor;
    public Interceptor debugInterceptor;
    public Interceptor extraInterceptor;

    public volatile static HttpManager instance;


    public HttpManager() {
        logInterceptor = new SignedRequestInterceptor();
        debugInterceptor = new TicketHeaderInterceptor();
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        gson = new GsonBuilder().setLenient().create();

        // Requests and responses are logged under separate tags, without headers.
        HttpLogInterceptor.Builder logBuilder = new HttpLogInterceptor.Builder();
        logBuilder.logHeaders = false;
        logBuilder.loggable = true;
        logBuilder.requestTag = "RequestLog";
        logBuilder.hasRequestTag = true;
        logBuilder.responseTag = "ResponseLog";
        logBuilder.hasResponseTag = true;
        final HttpLogInterceptor httpLogInterceptor = new HttpLogInterceptor(logBuilder);

        // Application interceptors run once per call in the order added, before the network layer;
        // the Stetho and traffic interceptors are network interceptors and see each request
        // actually sent, redirects included.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(debugInterceptor != null ? debugInterceptor : new TicketHeaderInterceptor())
                .addInterceptor(new FileNameInterceptor())
                .addInterceptor(logInterceptor)
                .addInterceptor(httpLogInterceptor)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS);

        if (extraInterceptor != null) {
            builder.addInterceptor(extraInterceptor);
        }
        if (verifyHostname) {
            // The outcome is the platform default verifier's result for the same hostname and
            // session.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    "hostname------>".concat(String.valueOf(hostname));
                    new StringBuilder("BaseUrl------>").append(AppConfig2.getHost());
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }

        builder.addNetworkInterceptor(TrafficMonitor.getInstance().interceptor);
        // The builder passes through ProgressManager before build, so the client carries whatever
        // ProgressManager adds to it.
        okHttpClient = ProgressManager.getInstance().with(builder).build();
        // The RxJava2 adapter lets service interfaces return RxJava 2 types such as Observable,
        // and the converter uses the lenient Gson above.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig2.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static HttpManager getInstance() {
        // The second null test inside the lock stops two threads that both saw null from each
        // building a client.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }
}
