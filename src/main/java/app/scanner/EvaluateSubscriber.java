/*
 * On success, copies the evaluate flag from the received EvaluateBean into the owning
 * ExportPresenter's retryCount field.
 */
package app.scanner;

public class EvaluateSubscriber extends EmptyCallback {

    public final ExportPresenter owner;

    public EvaluateSubscriber(ExportPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void onResult(Object o) {
        EvaluateBean evaluate = (EvaluateBean) o;
        owner.retryCount = evaluate.getIsEvaluate();
    }

}
