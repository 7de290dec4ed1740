package unnamed;

import android.text.TextUtils;

import com.evledex.asrsdk.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The speech SDK's switches and the realtime engine's connection, fetched from the server's config
 * values (type "VOICE"). The realtime addresses are the setting setting_speech_socket plus the
 * language; the engine's app ids, keys and secrets are what the server hands out.
 */
public final class AppConfig3 {
    public static boolean useNewEngine = true;
    public static boolean showEngineTip = false;
    public static boolean filterModalWords = false;
    public static boolean defaultFilter = true;
    public static boolean useFilterText = true;
    public static boolean useDefaultShareType = true;
    public static boolean enableLog = false;
    public static boolean alertShown = false;
    public static boolean realtimeActive = false;
    public static boolean realtimeEnded = false;

    public static String cnAppId = "";
    public static String cnKey = "";
    public static String cnSecret = "";
    public static String cnWsUrl = "";
    public static String enAppId = "";
    public static String enKey = "";
    public static String enSecret = "";
    public static String enWsUrl = "";

    private static boolean liteMode;
    private static boolean operationHidden;
    private static boolean mailExportDisabled;

    /** Loads the switches and the engine connection. */
    public static void init() {
        initConfig();
    }

    public static void initConfig() {
        fetchConfig(new ResultCallback2<>());
    }

    public static void refresh() {
        initConfig();
    }

    /** Loads nothing by itself: the switches stay as last fetched. */
    public static void check() {
    }

    public static boolean isLiteMode() {
        return liteMode;
    }

    public static boolean isOperationHidden() {
        return operationHidden;
    }

    public static boolean isMailExportDisabled() {
        return mailExportDisabled;
    }

    public static boolean isEmailExportDisabled() {
        return mailExportDisabled;
    }

    /**
     * Fetches the "VOICE"/"AstEngineConfig" value. On success the engine connection is set and the
     * callback gets onComplete; on failure it gets onResult with the reason.
     */
    public static void fetchConfig(final ResultCallback2<String> callback) {
        ApiClient.getApi().getConfigValue("VOICE", "AstEngineConfig")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if ("200".equals(entity.getCode()) && !TextUtils.isEmpty(entity.getResult())) {
                        apply(entity.getResult());
                        callback.onComplete();
                    } else {
                        callback.onResult(entity.getMessage());
                    }
                }, throwable -> callback.onResult(throwable.getMessage()));
    }

    static void apply(String json) {
        JsonObject config = new Gson().fromJson(json, JsonObject.class);
        String socket = AppContext.get().getString(R.string.setting_speech_socket);
        cnAppId = text(config, "cnAppId");
        cnKey = text(config, "cnKey");
        cnSecret = text(config, "cnSecret");
        cnWsUrl = socket + "cn";
        enAppId = text(config, "enAppId");
        enKey = text(config, "enKey");
        enSecret = text(config, "enSecret");
        enWsUrl = socket + "en";
        if (config.has("useNewEngine")) {
            useNewEngine = config.get("useNewEngine").getAsBoolean();
        }
        liteMode = config.has("liteMode") && config.get("liteMode").getAsBoolean();
        operationHidden = config.has("operationHidden") && config.get("operationHidden").getAsBoolean();
        mailExportDisabled = config.has("mailExportDisabled") && config.get("mailExportDisabled").getAsBoolean();
    }

    private static String text(JsonObject config, String name) {
        return config.has(name) ? config.get(name).getAsString() : "";
    }

    /**
     * Fetches the config value type/key and hands its text to the processor, on the io thread.
     */
    public static Disposable getAstConfigWithProcess(String type, String key, final ContentProcessor<Object> processor) {
        return ApiClient.getApi().getConfigValue(type, key)
                .subscribeOn(Schedulers.io())
                .subscribe(entity -> {
                    if ("200".equals(entity.getCode())) {
                        processor.process(entity.getResult());
                    }
                }, Throwable::printStackTrace);
    }
}
