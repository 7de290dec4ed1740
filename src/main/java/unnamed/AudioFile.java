package unnamed;

import java.io.File;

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

    public void setSource(String source) {
        this.source = source;
    }
}
