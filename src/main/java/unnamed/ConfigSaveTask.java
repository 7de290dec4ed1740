/*
 * Receives a JSON config string as a result callback, installs the parsed configuration as the
 * shared ScanConfig instance and saves the raw text to the config file on a new thread. onStart
 * installs the default configuration first, so an instance exists while the result is pending. A
 * parse failure swaps the default back in and skips the save.
 */
package unnamed;

import kotlin.io.FilesKt;

import java.io.File;
import java.util.Objects;

public final class ConfigSaveTask extends ResultCallback2 {

    public final FileCallback callback;

    public ConfigSaveTask() {
        super();
        callback = null;
    }

    public static final void writeConfigFile(String content) {
        try {
            File dir = new File(ScanConfig.Companion.getScanConfigDir());
            dir.mkdirs();
            String configFilePath = ScanConfig.Companion.getConfigFilePath();
            File file = new File(configFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            FilesKt.writeText(file, content == null ? "" : content, kotlin.text.Charsets.UTF_8);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onResult(Object result) {
        String json = (String) result;
        super.onResult(json);

        try {
            // A null result becomes the empty string, which JSONObject rejects, so that case ends
            // in the default config.
            ScanConfig.setInstance(ScanConfig.Companion.parseConfig(json == null ? "" : json));
            // The write runs off the calling thread, so an exception thrown there ends that thread
            // and never reaches the catch below.
            new Thread(() -> writeConfigFile(json)).start();
        } catch (Exception e) {
            ScanConfig.setInstance(ScanConfig.Companion.loadDefaultConfig());
            return;
        } finally {
            if (ScanConfig.getInstance() != null && callback != null) {
                Objects.requireNonNull(ScanConfig.getInstance());
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ScanConfig.setInstance(ScanConfig.Companion.loadDefaultConfig());
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
