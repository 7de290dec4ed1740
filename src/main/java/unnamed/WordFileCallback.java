/*
 * Success path for the AI document download: shares the downloaded file when share is true, does
 * nothing with it otherwise, and hides loading in both cases.
 */
package unnamed;

public final class WordFileCallback implements Presenter.ResultCallback {
    private final AudioImportPresenter presenter;
    private final Boolean share;

    public WordFileCallback(AudioImportPresenter presenter, Boolean share) {
        this.presenter = presenter;
        this.share = share;
    }

    @Override
    public final void onResult(Object output) {
        String outputPath = (String) output;
        if (this.share) {
            this.presenter.view.shareFile(outputPath);
        } else {
            AsrUtils.noOp();
        }
        this.presenter.view.hideLoading();
    }
}
