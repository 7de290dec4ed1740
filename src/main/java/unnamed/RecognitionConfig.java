/*
 * Holds the five text settings used for speech recognition. The full constructor and every setter
 * reject null through Intrinsics.checkNotNullParameter before they assign, while the no-argument
 * constructor fills every field with an empty string.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * 语音识别配置参数封装类
 */
public final  class RecognitionConfig {
    public  String appId; // 应用ID
    public  String appKey; // API密钥
    public  String wsUrl; // WebSocket地址
    public  String lang; // 语言代码
    public  String capabilityName; // 能力名称

    /**
     * Gives empty strings rather than nulls, so readers can call string methods without a null
     * check.
     */
    public RecognitionConfig() {
        this("", "", "", "", "");
    }

    /**
     * All five checks run before any assignment, so one null argument throws before the object is
     * filled.
     */
    public RecognitionConfig(String appId, String appKey, String wsUrl, String lang, String capabilityName) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        Intrinsics.checkNotNullParameter(wsUrl, "wsUrl");
        Intrinsics.checkNotNullParameter(lang, "lang");
        Intrinsics.checkNotNullParameter(capabilityName, "capabilityName");
        this.appId = appId;
        this.appKey = appKey;
        this.wsUrl = wsUrl;
        this.lang = lang;
        this.capabilityName = capabilityName;
    }

    /**
     * Each setter checks before it assigns, so a null leaves the old value in place; writing the
     * public fields directly skips this check.
     */
    public final void setAppId(String appId) {
        Intrinsics.checkNotNullParameter(appId, "<set-?>");
        this.appId = appId;
    }

    public final void setAppKey(String appKey) {
        Intrinsics.checkNotNullParameter(appKey, "<set-?>");
        this.appKey = appKey;
    }

    public final void setWsUrl(String wsUrl) {
        Intrinsics.checkNotNullParameter(wsUrl, "<set-?>");
        this.wsUrl = wsUrl;
    }

    public final void setLang(String lang) {
        Intrinsics.checkNotNullParameter(lang, "<set-?>");
        this.lang = lang;
    }

    public final void setCapabilityName(String capabilityName) {
        Intrinsics.checkNotNullParameter(capabilityName, "<set-?>");
        this.capabilityName = capabilityName;
    }
}
