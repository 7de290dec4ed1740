/*
 * Supplies the scan config directory as a lazy initializer, building the absolute path of the app
 * cache directory followed by the platform separator and ScanConfig.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class ScanConfigDirPath extends Lambda implements Function0 {
    public static final ScanConfigDirPath INSTANCE = new ScanConfigDirPath();

    public ScanConfigDirPath() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return (new StringBuilder()).append(AppContext.getContext().getCacheDir().getAbsolutePath()).append(File.separator).append("ScanConfig").toString();
    }
}
