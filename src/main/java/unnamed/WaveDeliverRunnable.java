/*
 * Posted to the UI thread by WaveLoader to draw the wave result taken from the temporary file.
 */
package unnamed;

public final class WaveDeliverRunnable implements Runnable {
    private final WaveLoader loader;
    private final VolumeResult volume;

    public WaveDeliverRunnable(WaveLoader loader, VolumeResult volume) {
        this.loader = loader;
        this.volume = volume;
    }

    @Override
    public final void run() {
        this.loader.presenter.view.bindWaveData(this.volume);
    }
}
