/*
 * Uploads a DocumentRecord through ApiManager.submitPdfSign after showing a message chosen by
 * record type. On failure the callback hides loading and reports FAIL to both the view and
 * ApiManager. On success it stores a returned task id on the record, then reports the result type
 * the same way. The subscription's disposable is handed to the presenter.
 */
package app.scanner;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

public final class UploadPresenter extends BasePresenter<TagEditView> {

    public UploadPresenter(TagEditView view) {
        super(view);
    }

    public void uploadRecord(DocumentRecord recordEntity) {
        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onFail(String msg) {
                view.hideLoading3();
                view.onItemChanged(PartyCheckResultDialog.ResultState.FAIL, recordEntity);
                ApiManager.reportSignState(PartyCheckResultDialog.ResultState.FAIL, recordEntity);
            }

            @Override
            public void onResult(Object value) {
                PartyPlagiarismCheckResult result = (PartyPlagiarismCheckResult)value;
                // An empty task id leaves the record unchanged and unsaved, but its result type is
                // still reported.
                if (!TextUtils.isEmpty(result.getTaskId())) {
                    recordEntity.setBackRecordId(result.getTaskId());
                    DataManager2.updatePartyPlagiarismCheckRecord(recordEntity);
                }
                view.onItemChanged(result.getType(), recordEntity);
                view.hideLoading3();

                ApiManager.reportSignState(result.getType(), recordEntity);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        };
        // Type 0 selects the first upload message; any other type gets the second.
        if (recordEntity.getType() == 0) {
            view.showMessage("正在上传入党申请书，请稍后");
        } else {
            view.showMessage("正在上传思想汇报，请稍后");
        }
        ApiManager.submitPdfSign(recordEntity, callback);
    }

}
