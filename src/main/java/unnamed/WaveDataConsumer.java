/*
 * Draws a refresh only when its peak is above zero, which WaveDataMapper sets only once samples
 * exist, so empty ticks leave the view alone.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class WaveDataConsumer implements Consumer {
    private final AudioImportPresenter presenter;

    public WaveDataConsumer(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        VolumeResult result = (VolumeResult) o;
        if (result.maxAmplitude > 0.0f) {
            this.presenter.view.bindWaveData(result);
        }
    }
}
