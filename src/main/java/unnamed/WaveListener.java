package unnamed;

/**
 * Hears a waveform being built: each new slice of wave bytes, then the finished wave file.
 */
public interface WaveListener {
    void onData(byte[] data);

    void onFinished(String path);
}
