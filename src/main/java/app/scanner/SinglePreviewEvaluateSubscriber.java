/*
 * On success, copies the evaluate flag from the received EvaluateBean into the activity's
 * previewMode field; any other object type makes the cast throw.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.SinglePreviewActivity;

/**
 * 保存是否评价的结果
 */
public class SinglePreviewEvaluateSubscriber extends EmptyCallback {

    public final SinglePreviewActivity activity;

    public SinglePreviewEvaluateSubscriber(SinglePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o) {
        EvaluateBean evaluate = (EvaluateBean) o;
        activity.previewMode = evaluate.getIsEvaluate();
    }

}
