/*
 * Loads text-correction settings from a remote config into public fields and builds signed headers
 * for the AI order endpoint. loadCorrectionConfig fetches the config by two ids, copies its values
 * into the fields, builds the Retrofit client and AiOrderApi, and then calls view.onConfigLoaded;
 * an error goes to view.showError. buildAuthHeaders reads appId, appName, uuid, appKey and tDev
 * each time it is called, so headers built before the config arrives use the field defaults.
 * AskAiObserver shares this presenter's disposables, view and answer prefixes.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import com.google.gson.Gson;
import com.evledex.asrsdk.bean.AstAiOrderResultEntity;
import com.evledex.asrsdk.bean.AstAiTextCorrectionBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.RequestBody;

public final class AiTextCorrectionPresenter {
    public AiOrderView view;
    public CompositeDisposable disposables;
    public String promptVop =
            "你现在是蔡徐坤，准备开始和我对话\\n\n" +
                    "        每当我在夸奖你的时候，你都要说\\\"厉不厉害你坤哥\\\"\\n\n" +
                    "        现在对话开始:\\n";
    public String baseUrl = "";
    public String url = "";
    /**
     * These defaults stay in place until a successful loadCorrectionConfig copies the fetched
     * values over them.
     */
    public String appId = "YOUR_APP_ID";
    public String appKey = "YOUR_APP_KEY";
    public String uuid = "YOUR_UUID";
    /**
     * buildAuthHeaders pads this to 24 characters before using it in csid.
     */
    public String appName = "v1";
    /**
     * Offset in seconds, kept as text; if the trimmed value is not a whole number,
     * buildAuthHeaders throws NumberFormatException.
     */
    public String tDev = "0";
    public String extraParam = "";
    public String promptChn = "请对我接下来输入的这段中文进行润色，把过于口语化的表达修改的偏书面语一些，" +
            "文字不通顺的地方进行润色修改，标底符号不恰当的也进行修改。";
    public String promptEng = "";
    /**
     * AskAiObserver removes these prefixes from replies, using the English one when its lang is 2
     * and the Chinese one otherwise.
     */
    public String answPrefixChn = "";
    public String answPrefixEng = "";
    public String channelName = "gzyz";
    public int retryCount = 0;
    /**
     * Both stay null from the start of loadCorrectionConfig until its callback gets a non-null
     * bean.
     */
    public Retrofit retrofit = null;
    public AiOrderApi aiOrderApi = null;

    public AiTextCorrectionPresenter(AiOrderView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    // 生成MD5校验和
    public static String md5(String text) {
        // Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, giving 32
        // characters; a negative byte prints as its low eight bits, so -1 gives "ff".
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hashBytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run; it
            // turns the checked exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * The client is cleared first, so callers see null until the new config arrives. If the bean
     * parses as null, the fields keep their old values, the client stays null and the view is not
     * told.
     */
    public final void loadCorrectionConfig() {
        retrofit = null;
        aiOrderApi = null;

        ApiClient.fetchByTwoIds("VOICE","AITextCorrection", new AstAsrObserverWrapper() {
            @Override
            public final void onSuccess(Object data) {
                // The callback hands over an Object; anything other than a String throws
                // ClassCastException here.
                String resultData = (String) data;
                Gson gson = new Gson();
                AstAiTextCorrectionBean summarizeBean = gson.fromJson(resultData, AstAiTextCorrectionBean.class);
                // Gson returns null for empty JSON input, and that case skips the whole update.
                if (summarizeBean != null) {
                    url = summarizeBean.getUrl();
                    appId = summarizeBean.getAppId();
                    appKey = summarizeBean.getAppKey();
                    uuid = summarizeBean.getUuid();
                    appName = summarizeBean.getAppName();
                    // Stored as text; buildAuthHeaders parses it and adds it to the timestamp.
                    tDev = summarizeBean.getTDev() + "";
                    promptChn = summarizeBean.getPrompt_Chn();
                    promptEng = summarizeBean.getPrompt_Eng();
                    answPrefixChn = summarizeBean.getAnswPrefix_Chn();
                    answPrefixEng = summarizeBean.getAnswPrefix_Eng();
                    retryCount = summarizeBean.getRetry_Cnt();
                    new StringBuilder("onSuccess: ------>").append(url);
                    // The client is built only after every field is filled, so onConfigLoaded
                    // always follows a non-null aiOrderApi.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create(HttpManager.getInstance().gson))
                            .addCallAdapterFactory(fr2.d())
                            .build();
                    aiOrderApi = retrofit.create(AiOrderApi.class);
                    view.onConfigLoaded();
                }

            }

            @Override
            public final void onError(String error) {
                super.onError(error);
                view.showError(error);
            }

            @Override
            public final void onSubscribe(Disposable d) {
                // Hands the subscription to the shared disposables through their b method, the
                // same way AskAiObserver does.
                disposables.b(d);
            }
        });

    }

    // 构建认证头
    public final HashMap<String, String> buildAuthHeaders() {
        // A local copy shadows the field. Shorter names are padded on the right with '0' and
        // longer ones are kept whole, so "v1" becomes "v1" followed by 22 zeros.
        StringBuilder appName = new StringBuilder(this.appName);
        while (appName.length() < 24) appName.append("0"); // 补零到24位
        String csid = appId + appName + uuid;
        String serverParamJson = String.format("{\"appid\": \"%s\", \"csid\": \"%s\"}", appId, csid);
        // Uses addition, not string concatenation: 1700000000 seconds with tDev "0" gives
        // "1700000000".
        String curTime = String.valueOf((System.currentTimeMillis() / 1000) + Long.parseLong(tDev.trim())); // 秒级时间戳
        // The checksum must be taken over this encoded form, because that form is what goes out in
        // the X-Server-Param header.
        String xServerParam = ParamEncoder.encode(serverParamJson);
        // Joins the key with the same curTime and encoded param that are sent as headers, so all
        // three headers come from one timestamp.
        String checkSum = md5(appKey + curTime + xServerParam);

        // These keys match the @Header names of postOrder, whose caller passes the three values
        // one by one.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Server-Param", xServerParam);
        headers.put("X-CurTime", curTime);
        headers.put("X-CheckSum", checkSum);
        return headers;
    }



    // Retrofit 接口
    public interface AiOrderApi {
        /**
         * Sends the body as JSON to the address passed in; the Observable emits
         * AstAiOrderResultEntity, the type that AskAiObserver handles.
         */
        @Headers("Content-Type:application/json")
        @xr2
        Observable<AstAiOrderResultEntity> postOrder(
                @Url String url, // 动态传入URL
                @Header("X-Server-Param") String serverParam,
                @Header("X-CurTime") String curTime,
                @Header("X-CheckSum") String checkSum,
                @Body RequestBody body
        );
    }

}
