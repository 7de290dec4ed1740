/*
 * Analyses the wave file at path in one pass, then stamps the result with the presenter's
 * waveScale and a peak of 127 so the view draws it.
 */
package unnamed;

import io.reactivex.functions.Function;

public final class StringWaveMapper implements Function {
    private final AudioImportPresenter presenter;
    private final String path;

    public StringWaveMapper(AudioImportPresenter presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public final Object apply(Object o) {
        VolumeResult result = AstUtils.analyzeVolume(this.path);
        result.scale = this.presenter.waveScale;
        result.maxAmplitude = 127.0f;
        return result;
    }
}
