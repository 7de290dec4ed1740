package app.scanner;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the scanner server: OkHttp with TicketInterceptor (client headers,
 * ticket refresh and replay), Gson bodies and Rx calls.
 */
public class ApiClientFactory {
    public static ApiClientFactory instance;

    /**
     * Set by CloudScannerInit's UAT overload before reloadRestHost. The address in force stays
     * ApiConfig.baseUrl.
     */
    public boolean uat;
    public String host;
    public String basePath;
    public String version;
    public int port;

    public Retrofit restClient;
    public Retrofit serviceFactory;

    public static synchronized ApiClientFactory getInstance() {
        if (instance == null) {
            instance = new ApiClientFactory();
            instance.reloadRestHost();
        }
        return instance;
    }

    public void reloadRestHost() {
        final HttpUrl server = HttpUrl.get(ApiConfig.baseUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                // Endpoints declared with a full address of their own (the AI gateway) are sent to
                // the scanner server as well.
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    if (!request.url().host().equals(server.host()) || request.url().port() != server.port()) {
                        request = request.newBuilder().url(request.url().newBuilder()
                                .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build();
                    }
                    return chain.proceed(request);
                })
                .addInterceptor(new TicketInterceptor())
                .build();
        restClient = new Retrofit.Builder()
                .baseUrl(server)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        serviceFactory = restClient;
    }
}
