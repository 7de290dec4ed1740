/*
 * Runs on each poll tick: sends the same status request again and chains TranslateStatusMapper on
 * the reply. presenter is public so TranslateStatusMapper can reach the record, voice and view
 * through it.
 */
package unnamed;

import io.reactivex.functions.Function;

import com.evledex.asrsdk.bean.ast.AstAiTranslateStatusRequest;

public final class TranslateStatusRequestMapper implements Function {
    public final AudioImportPresenter presenter;
    private final AstAiTranslateStatusRequest request;

    public TranslateStatusRequestMapper(AudioImportPresenter presenter, AstAiTranslateStatusRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public Object apply(Object o) {
        return ApiClient.getApi().getTranslateStatus(this.request)
                .flatMap(new TranslateStatusMapper(this));
    }
}
