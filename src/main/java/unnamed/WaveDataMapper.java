/*
 * Wraps the shared waveSamples and the current waveScale in a result for each refresh tick; the
 * peak stays 0 while no samples exist and becomes 127 once any arrive.
 */
package unnamed;

import io.reactivex.functions.Function;

public final class WaveDataMapper implements Function {
    private final AudioImportPresenter presenter;

    public WaveDataMapper(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object o) {
        VolumeResult result = new VolumeResult(0.0f, this.presenter.waveSamples);
        result.scale = this.presenter.waveScale;
        if (this.presenter.waveSamples.isEmpty()) {
            return result;
        } else {
            result.maxAmplitude = 127.0f;
            return result;
        }
    }
}
