package unnamed;

import android.content.Context;
import android.os.StatFs;
import java.io.File;
import java.util.Locale;

/**
 * A local audio file as the import and waveform code sees it: its path and name, where it came
 * from (source and icon), and its audio info once read.
 */
public class AudioFile {
    public static final Companion Companion = new Companion();

    public String path;
    public String name;
    public long size;
    public String source = "";
    public String iconUrl = "";
    public AudioInfo info;

    public static final class Companion {
        public AudioFile fromPath(String path) {
            File file = new File(path);
            AudioFile audioFile = new AudioFile();
            audioFile.path = file.getAbsolutePath();
            audioFile.name = file.getName();
            audioFile.size = file.length();
            return audioFile;
        }
    }

    /** Shortens a long file name for dialogs: its start and its end (with the extension) stay. */
    public static String formatName(String name) {
        if (name == null || name.length() <= 20) {
            return name;
        }
        return name.substring(0, 10) + "..." + name.substring(name.length() - 8);
    }

    /** The extension in lower case, without the dot; "" when the name has none. */
    public static String getFileExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static AudioFile toAudioFile(File file) {
        return Companion.fromPath(file.getAbsolutePath());
    }

    /** Whether the app's storage has room for a copy of this file, and the bytes free there. */
    public kotlin.Pair<Boolean, Long> checkStorageSpace(Context context) {
        long available = new StatFs(context.getFilesDir().getAbsolutePath()).getAvailableBytes();
        return new kotlin.Pair<>(available > size, available);
    }

    public void setSource(String source) {
        this.source = source;
    }
}
