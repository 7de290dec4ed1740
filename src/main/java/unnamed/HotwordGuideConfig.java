/*
 * Exposes the should_show_hotword_guide preference flag, defaulting to true, and passes that key
 * to the base config.
 */
package unnamed;

public final class HotwordGuideConfig extends BaseConfig {
    public static boolean getShouldShowHotwordGuide() {
        return (Boolean) PreferenceStore.get("should_show_hotword_guide", Boolean.TRUE);
    }

    protected HotwordGuideConfig() {
        super("should_show_hotword_guide");
    }
}
