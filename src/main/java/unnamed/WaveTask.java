package unnamed;

import java.io.File;

/**
 * Building the waveform of one audio file under a key: its working folder (raw slice, progress
 * meta file, temp wave) and the finished wave file in the wave folder. offset counts the seconds
 * already done.
 */
public final class WaveTask {
    public static final Companion Companion = new Companion();

    public final AudioFile audioFile;
    public final String key;
    public final String directory;
    public PcmWaveConverter converter;
    public long offset;

    private WaveTask(AudioFile audioFile, String key) {
        this.audioFile = audioFile;
        this.key = key;
        this.directory = StoragePaths.getWaveDir() + File.separator + "temp" + File.separator + key;
    }

    public static final class Companion {
        public WaveTask create(AudioFile audioFile, String key) {
            return new WaveTask(audioFile, key);
        }
    }

    public File getWaveFile() {
        return new File(StoragePaths.getWaveDir() + File.separator + key + ".wave");
    }

    public File getWaveTempFile() {
        return new File(directory, key + ".wave.temp");
    }

    public File getMetaFile() {
        return new File(directory, key + ".meta");
    }

    public File getPcmFile() {
        return new File(directory, key + ".pcm");
    }
}
