/*
 * Adds client, Authorization ticket and tenant headers to every OkHttp request and may resend it
 * once with a renewed ticket. intercept refuses to run offline and sends the request with headers
 * from addCommonHeaders. For responses that are not octet-stream or JPEG, it reads a copy of the
 * body as JSON. When the body's code is one of three listed values and refreshTicket yields a
 * ticket, the original request is rebuilt with fresh headers and sent again. refreshTicket is
 * synchronized and compares the ticket a request was sent with against the current one, so a
 * ticket renewed by one caller is reused by the others.
 */
package app.scanner;

import android.os.Build;
import android.text.TextUtils;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.R;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class TicketInterceptor implements Interceptor {
    public static String appVersion;

    public static void addCommonHeaders(Request.Builder requestBuilder){
        requestBuilder.header("User-Agent","ANDROID");

        // The version name is looked up once and kept in a static field.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtils.getVersionName(AppUtils2.getAppContext());
        }

        requestBuilder.header("terminalType", "android");
        requestBuilder.header("systemVersion", "android " + Build.VERSION.RELEASE);
        requestBuilder.header("appVersion", appVersion);
        requestBuilder.header("phoneVersion", Build.MANUFACTURER + " " + Build.MODEL);
        requestBuilder.header("sdkDetails", "1;AndroidComm;" +  AppUtils.getAppId() + ";cloud_scanner_Android_3.1.9.1");
        // An empty ticket is sent as "1". addHeader appends, so an Authorization header already on
        // the request is kept beside this one.
        requestBuilder.addHeader("Authorization","ticket "+ ("".equals(AppUtils.getTicket()) ? "1" : AppUtils.getTicket()));

        // The tenant code is decoded once and cached in AppUtils.deviceToken for later requests.
        if (AppUtils.deviceToken == null || AppUtils.deviceToken.equals("")) {
            AppUtils.deviceToken = AppUtils2.decodeSecretValue("tenantCode");
        }
        requestBuilder.addHeader("tenantCode",AppUtils.deviceToken);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String bodyText = "";
        //判断是否联网
        if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            // Offline requests fail with a RuntimeException carrying a localized message rather
            // than an IOException.
            throw new RuntimeException(AppUtils2.getStringById(R.string.no_network_error));
        }
        //获取原始请求
        Request originRequest = chain.request();
        //请求地址
        HttpUrl originalHttpUrl = originRequest.url();
        HttpUrl modifiedUrl = originalHttpUrl.newBuilder().build();
        //重新构建并请求
        Request.Builder requestBuilder = originRequest.newBuilder().url(modifiedUrl);

        // Remembered before sending so refreshTicket can tell whether another caller has already
        // replaced it.
        String sentTicket = AppUtils.getTicket();
        addCommonHeaders(requestBuilder);
        Request newRequest = requestBuilder.build();
        //重构一个clone出来，读取clone的body内容做判断
        Response originalResponse = chain.proceed(newRequest);
        String ContentType = originalResponse.header("Content-Type");
        // Responses whose Content-Type contains octet-stream or image/jpeg are returned untouched;
        // a missing Content-Type still gets its body inspected.
        if(!(!TextUtils.isEmpty(ContentType) && ContentType.contains("octet-stream")||!TextUtils.isEmpty(ContentType) && ContentType.contains("image/jpeg"))) {
            try {
                // The clone shares the body, so buffering the whole source and reading a cloned
                // Buffer leaves the bytes for the caller to consume. Any failure here leaves
                // bodyText empty and skips the resend.
                Response clone = originalResponse.newBuilder().build();
                BufferedSource source = clone.body().source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer().clone();

                // The body is decoded with the platform default charset, not one taken from
                // Content-Type.
                Charset charset = Charset.defaultCharset();
                try {
                    bodyText = buffer.readString(charset);
                } finally {
                    Util.closeQuietly(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = "url:" + originalHttpUrl +
                    ":::" + "信息:" + bodyText;

            // Only successful responses with a body are parsed. A missing code field throws
            // JSONException, which is caught, and the first response is returned.
            if (originalResponse.isSuccessful() && !TextUtils.isEmpty(bodyText)) {
                try {
                    JSONObject jsonObject = new JSONObject(bodyText);
                    String code = jsonObject.getString("code");
                    String ss = "originalHttpUrl=getNewTicketInfo前" + code;
                    // refreshTicket runs only for the three codes because && short-circuits. An
                    // empty or null ticket from it keeps the first response.
                    if (("10011041".equals(code)||"10011039".equals(code)||"10011037".equals(code)) && !TextUtils.isEmpty(refreshTicket(sentTicket))) {
                        HttpUrl originalHttpUrl1 = newRequest.url();
                        HttpUrl modifiedUrl1 = originalHttpUrl1.newBuilder().build();
                        String newresult = "originalHttpUrl=" + originalHttpUrl1;

                        //获取新token之后，更换原始请求的token
                        Request.Builder requestBuilder1 = originRequest.newBuilder().url(modifiedUrl1);


                        // The request is rebuilt from originRequest rather than newRequest. That
                        // way addCommonHeaders adds headers carrying the refreshed ticket without
                        // the old Authorization beside them.
                        addCommonHeaders(requestBuilder1);

                        Request newRequest1 = requestBuilder1.build();

                        // The second response is returned without being checked, so a call resends
                        // at most once.
                        return chain.proceed(newRequest1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return originalResponse;
    }

    /**
     * 获取最新的ticket
     */
    public final synchronized String refreshTicket(String oldTicket) {
        // A ticket that differs from the one sent means another caller already renewed it, so it
        // is returned without a network call.
        if (AppUtils.getTicket() != null && !AppUtils.getTicket().equals(oldTicket)) {
            return AppUtils.getTicket();
        }

        //请求
        if (TextUtils.isEmpty(AppUtils.getAppId()) || TextUtils.isEmpty(AppUtils.getAppKey()) || TextUtils.isEmpty(AppUtils.getSMapUid())) {

            // Without app id, key and uid no login can be made, and null tells intercept not to
            // resend.
            return null;
        }

        // isEncryptUid selects which of two signed login calls to build, and execute runs it
        // synchronously on the calling thread.
        Call<ResponseBody> call = CloudScannerInit.isEncryptUid() ?
                OcrApi.buildSignedRequest(AppUtils.getAppId(), AppUtils.getAppKey(), AppUtils.getUserType(), AppUtils.getSMapUid()) :
                OcrApi.buildSignedBody(AppUtils.getAppId(), AppUtils.getAppKey(), AppUtils.getUserType(), AppUtils.getSMapUid());
        String response;
        try {
            response = call.execute().body().string();
            JSONObject jo = new JSONObject(response);

            // Only code "200" is accepted; result is a JSON string parsed into LoginInfo.
            if ("200".equals(jo.getString("code"))) {
                String result = jo.getString("result");
                LoginInfo loginInfo = new Gson().fromJson(result, LoginInfo.class);

                //更新ticket
                if (!TextUtils.isEmpty(loginInfo.getTicket()) && !TextUtils.isEmpty(loginInfo.getUserId())) {
                    // The stored ticket and user id change only when both are present. The
                    // returned ticket may still be empty, which intercept treats as no refresh.
                    AppUtils.setTicket(loginInfo.getTicket());
                    AppUtils.setUserId(loginInfo.getUserId());
                }

                return loginInfo.getTicket();
            }
        } catch (Exception e) {
            // Network errors, a null body and JSON errors all end in null.
            e.printStackTrace();

        }
        return null;
    }
}
