/*
 * Supplies the config file location as a lazy initializer, joining the scan config directory, the
 * platform separator and config.json into one path string.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class ConfigFilePath extends Lambda implements Function0 {
    public static final ConfigFilePath INSTANCE = new ConfigFilePath();

    public ConfigFilePath() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return (new StringBuilder()).append(ScanConfig.Companion.getScanConfigDir()).append(File.separator).append("config.json").toString();
    }
}
