/*
 * Holds five string settings (appId, appKey, wsUrl, lang and capabilityName) as public mutable
 * fields. Each value passes through Intrinsics.checkNotNullParameter before it is stored.
 */
package unnamed;

public final class AppConfig {
    public String appId;

    public String appKey;

    public String wsUrl;

    public String lang;

    public String capabilityName;

    /**
     * Delegates to the full constructor with empty strings, so every field starts out non-null.
     */
    public AppConfig() {
        this("", "", "", "", "");
    }

    public AppConfig(String appId, String appKey, String wsUrl, String lang, String capabilityName) {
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
}
