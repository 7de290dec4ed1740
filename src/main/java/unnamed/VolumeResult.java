package unnamed;

import java.util.List;

/**
 * The loudness of an audio file: its peak and one energy value per stretch of samples.
 */
public class VolumeResult {
    public float maxAmplitude;
    public final List<Float> samples;
    /** How many samples the whole file gives, for the wave's width. */
    public int scale;

    public VolumeResult(float maxAmplitude, List<Float> samples) {
        this.maxAmplitude = maxAmplitude;
        this.samples = samples;
    }
}
