package unnamed;

import com.evledex.asrsdk.bean.ast.AstAiEditRequest;
import com.evledex.asrsdk.ui.aiprocess.AstAiContentEditActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Saves an edited AI result (text tidy or minutes) and renames its record at the server. A saved
 * segment goes out on EventBus for the transcript screen, then the editor closes.
 */
public final class AiContentEditPresenter extends Presenter<AstAiContentEditActivity> {
    public AiContentEditPresenter(AstAiContentEditActivity view) {
        super(view);
    }

    public void save(ResultSegment segment, String text) {
        segment.content = text;
        AstAiEditRequest body = new AstAiEditRequest(segment.sourceId, segment.index, segment.type, segment.getLines(), segment.tag);
        view.showLoadingDialog();
        request(ApiService.get().updateAiContent(body), result -> {
            view.hideLoadingDialog();
            EventBus.getDefault().post(segment);
            view.finish();
        }, message -> {
            view.hideLoadingDialog();
            ToastUtil.show(message);
        });
    }

    public void rename(String sourceId, int index, String name) {
        request(ApiService.get().renameRecord(sourceId, name), result -> {
            view.hideLoadingDialog();
            view.applyNewName(name);
        }, message -> {
            view.hideLoadingDialog();
            ToastUtil.show(message);
        });
    }
}
