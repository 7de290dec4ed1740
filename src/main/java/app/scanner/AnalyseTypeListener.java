/*
 * Handles a type picked in the AI analysis selector: it gathers the text to analyse from the
 * preview activity, submits it through the activity's presenter, and then closes the confirm
 * dialog.
 */
package app.scanner;

import android.app.Dialog;
import android.text.TextUtils;

import cn.evledex.cloudscanner.homepage.AIAnalysePreviewActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;
import kotlin.jvm.internal.Intrinsics;


public final class AnalyseTypeListener implements AIAnalyseTypeSelectView.ClickItemListener {

    public final AIAnalysePreviewActivity activity;

    @Override
    public void onTypeSelected(final AiFunction item) {
        Intrinsics.checkNotNullParameter(item, "item");


        // Edited content comes first; the recognised text lines are used only when that content is
        // null or empty, and an empty string is used when neither is available.
        String str = activity.textRecordEditEntity!=null?activity.textRecordEditEntity.getContent():null;
        if (TextUtils.isEmpty(str)) {
            if (activity.textRecordEntity!=null){
                str = activity.textRecordEntity.getTextLinesStr();
                if (str == null) {
                    str = "";
                }
            } else {
                str = "";
            }

        }

        ((ImagePresenter) activity.presenter).submitIdentity(activity.taskId, activity.selImageId, activity.ocrType, item, activity.inType, str != null ? str : "", true);
        // Closed only after the request has been submitted, and skipped when no dialog is set.
        Dialog it = activity.confirmDialog;
        if (it != null) {
            it.dismiss();
        }
    }

    public AnalyseTypeListener( AIAnalysePreviewActivity activity) {
        this.activity = activity;
    }
}
