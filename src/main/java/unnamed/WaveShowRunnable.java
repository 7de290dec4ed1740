/*
 * Draws the current shared samples on the UI thread with the current waveScale and a fixed peak of
 * 127, even when no samples exist yet.
 */
package unnamed;

public final class WaveShowRunnable implements Runnable {
    private final WaveLoader loader;

    public WaveShowRunnable(WaveLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        VolumeResult result = new VolumeResult(0.0f, this.loader.presenter.waveSamples);
        result.scale = this.loader.presenter.waveScale;
        result.maxAmplitude = 127.0f;
        this.loader.presenter.view.bindWaveData(result);
    }
}
