package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * Where the speech SDK keeps its files: under the audio path the host sets (AsrUtils.setAudioPath),
 * else under the app's files folder. Each folder is made when asked for.
 */
public final class StoragePaths {

    public static String getBasePath() {
        String base = AsrUtils.getAudioPath();
        if (TextUtils.isEmpty(base)) {
            base = new File(AppContext.get().getFilesDir(), "asrsdk").getAbsolutePath();
        }
        return dir(base) + File.separator;
    }

    public static String getBaseDir() {
        return dir(getBasePath());
    }

    public static String rootDir() {
        return getBaseDir();
    }

    /** Ends with a separator; recordings of every kind are kept and read back here (AudioRecordCache.getTempFile). */
    public static String getRecordDir() {
        return dir(getBasePath() + "record") + File.separator;
    }

    public static String recordDir() {
        return getRecordDir();
    }

    public static String getRealtimeDir() {
        return getRecordDir();
    }

    public static String realtimeDir() {
        return getRealtimeDir();
    }

    public static String getImportDir() {
        return getRecordDir();
    }

    /** The recorders write a recording's wave into temp/ under the base folder and AstUtils.copyWaveFile moves it up to it. */
    public static String getWaveDir() {
        return getBaseDir();
    }

    public static String getWordDir() {
        return dir(getBasePath() + "word");
    }

    /** A recording synced to the server is copied here (AstUtils.importWavFile), where its record reads it first. */
    public static String getCacheDir() {
        return getAudioDir();
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    public static String getAudioDir() {
        return dir(getBasePath() + "audio") + File.separator;
    }

    public static String getAltAudioDir() {
        return getRecordDir();
    }

    /** A record's audio downloaded from the server (DownloadTaskManager, under the base path). */
    public static String getBackupAudioDir() {
        return getBaseDir();
    }

    public static File ensureShareDir() {
        return new File(dir(getBasePath() + "share"));
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
