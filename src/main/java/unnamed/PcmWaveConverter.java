package unnamed;

/**
 * Turns PCM audio into waveform data: one byte per 25 ms frame, the frame's peak level from 0 to
 * 100 on a decibel scale (silence is 0, a full-scale sample 100).
 */
public class PcmWaveConverter {

    /** The wave bytes of a chunk of 16-bit little-endian mono PCM recorded at sampleRate. */
    public byte[] convert(byte[] pcm, int sampleRate) {
        short[] samples = PcmConverter.toShortArray(pcm);
        return readToWaveformData(samples, Math.max(1, sampleRate / 40), sampleRate);
    }

    /** One byte per run of samplesPerFrame samples. */
    public byte[] readToWaveformData(short[] samples, int samplesPerFrame, int sampleRate) {
        if (samplesPerFrame <= 0) {
            return new byte[0];
        }
        int frames = samples.length / samplesPerFrame;
        byte[] wave = new byte[frames];
        for (int frame = 0; frame < frames; frame++) {
            int peak = 0;
            for (int i = frame * samplesPerFrame; i < (frame + 1) * samplesPerFrame; i++) {
                peak = Math.max(peak, Math.abs((int) samples[i]));
            }
            wave[frame] = level(peak);
        }
        return wave;
    }

    private static byte level(int peak) {
        if (peak <= 1) {
            return 0;
        }
        double db = 20 * Math.log10(peak / 32767.0);
        return (byte) Math.max(0, Math.min(100, Math.round(100 + db * 100 / 90)));
    }
}
