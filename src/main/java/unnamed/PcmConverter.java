/*
 * Turns 16-bit little-endian PCM bytes into samples; an odd trailing byte is dropped.
 */
package unnamed;

/**
 * 16-bit little-endian PCM bytes as samples.
 */
public final class PcmConverter {
    public static short[] toShortArray(byte[] pcm) {
        short[] samples = new short[pcm.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked so it stays unsigned, while the high byte keeps its sign, so
            // bytes 0x00, 0xFF give -256.
            samples[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        return samples;
    }
}
