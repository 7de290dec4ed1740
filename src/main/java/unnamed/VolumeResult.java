package unnamed;

import java.util.List;

/**
 * The loudness of an audio file: its peak and one energy value per stretch of samples.
 */
public class VolumeResult {
    public final float maxVolume;
    public final List<Float> volumes;

    public VolumeResult(float maxVolume, List<Float> volumes) {
        this.maxVolume = maxVolume;
        this.volumes = volumes;
    }
}
