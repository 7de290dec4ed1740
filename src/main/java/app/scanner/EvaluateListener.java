/*
 * Callback that copies the evaluate flag from an EvaluateBean result onto the ConfigSource it was
 * given.
 */
package app.scanner;

public class EvaluateListener extends EmptyCallback {

    public final ConfigSource target;

    @Override
    public void onResult(Object result) {
        EvaluateBean evaluateBean = (EvaluateBean) result;
        target.evaluateFlag = evaluateBean.getIsEvaluate();
    }

    public EvaluateListener(final ConfigSource target) {
        this.target = target;
    }

}
