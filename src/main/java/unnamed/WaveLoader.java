/*
 * Prepares the waveform for the audio file and runs inside loadAudioFile's subscribe helper. It
 * records the duration, clears the shared samples, estimates waveScale and first draws an empty
 * wave. If the wave file exists, it is analysed once through processWaveFile. Otherwise the
 * temporary file's samples are shown at once and an async conversion feeds waveListener, while a
 * 5-second refresh redraws the growing sample list until onFinished disposes it. The return value
 * is always false and is not used.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class WaveLoader implements Function {
    public final AudioImportPresenter presenter;
    private final File sourceFile;
    private final long defaultDuration;

    public WaveLoader(AudioImportPresenter presenter, File sourceFile, long defaultDuration) {
        this.presenter = presenter;
        this.sourceFile = sourceFile;
        this.defaultDuration = defaultDuration;
    }

    @Override
    public final Object apply(Object o) {
        this.presenter.audioDuration = FileUtils2.getAudioDuration(this.sourceFile.getAbsolutePath());
        // A duration of zero or less falls back to defaultDuration.
        this.presenter.audioDuration = this.presenter.audioDuration <= 0L ? this.defaultDuration : this.presenter.audioDuration;

        if (this.sourceFile.exists()) {
            this.presenter.waveSamples.clear();
            File waveFile;
            // Imported audio has its wave file located by WaveFileManager from the source path and
            // appFileId; other records use the stored wave path.
            if (this.presenter.convertRecord.isAudioImport()) {
                waveFile = WaveFileManager.getWaveFile(this.sourceFile.getAbsolutePath(), this.presenter.appFileId);
            } else {
                waveFile = new File(this.presenter.convertRecord.getWavePath());
            }

            this.presenter.waveScale = (int) WaveFileManager.getEstimatedSize(this.sourceFile.getAbsolutePath());
            // Drawn right after the clear, so the view first shows an empty wave at the new scale.
            this.presenter.view.runOnUiThread(new WaveShowRunnable(this));

            if (!waveFile.exists()) {
                VolumeResult result = AstUtils.analyzeVolume(
                        WaveFileManager.getWaveTempFile(this.sourceFile.getAbsolutePath(), this.presenter.appFileId).getAbsolutePath());
                result.scale = this.presenter.waveScale;
                this.presenter.waveSamples.addAll(result.samples);
                result.maxAmplitude = 127.0f;
                this.presenter.view.runOnUiThread(new WaveDeliverRunnable(this, result));
                WaveFileManager.convertAsync(
                        this.sourceFile.getAbsolutePath(),
                        this.presenter.appFileId,
                        this.presenter.waveListener);
                // Kept in waveDisposable so waveListener's onFinished can stop it.
                this.presenter.waveDisposable = Observable
                        .interval(0L, 5L, TimeUnit.SECONDS)
                        .map(new WaveDataMapper(this.presenter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WaveDataConsumer(this.presenter), new StackTraceConsumer(this.presenter));
            } else {
                AudioImportPresenter.processWaveFile(this.presenter, waveFile.getAbsolutePath());
            }
        }

        return false;
    }
}
