/*
 * Builds folder paths once, in a static initializer, from external storage and the app's external
 * cache directory. ensureShareDir creates the share folder when it is missing and returns its
 * path.
 */
package app.scanner;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static final String audioDir;

    public static final String tempDir;

    public static final String cacheDir;

    public static final String shareDir;

    public static final String stitchImageDir;

    static {
        String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AiOffice/image/";

        stitchImageDir = imageDir;

        audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/" + "AiOffice" + "/AudioTranslate/";

        tempDir = audioDir + "temp/";

        String textDir = audioDir + "text/";

        String wordDir = audioDir + "word/";

        String waveDir = audioDir + File.separator + "wave" + File.separator;

        String pcmDir = AppUtils2.getAppContext().getExternalCacheDir() + File.separator + "pcm" + File.separator;

        String astDir = tempDir + File.separator + "ast" + File.separator;

        // The first use of this class must come after the app context is available, since the
        // initializer reads its external cache directory.
        cacheDir = AppUtils2.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator;

        shareDir = cacheDir + "shareFile" + File.separator;

        String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AiOffice/download/";
    }

    /**
     * A failed mkdirs is not reported, and the path is returned whether or not the folder exists.
     */
    public static String ensureShareDir() {
        File dir = new File(shareDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return shareDir;
    }

    
}
