package unnamed;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * First interceptor of the speech client: sends the user's token as "Authorization: ticket
 * TOKEN", the form SignedRequestInterceptor reads its ticket from.
 */
public final class TicketHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = AsrUtils.getUserToken();
        if (!TextUtils.isEmpty(token) && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", "ticket " + token).build();
        }
        return chain.proceed(request);
    }
}
