/*
 * Handles the choice made in the AI type selector on the text-entry screen. SMART_DIALOG opens
 * AIAnalyseActivity with the custom-text record type, the smart-dialog show type and the typed
 * text. Any other item, together with the typed text, goes to the presenter's bind. In both cases
 * the selection dialog is then dismissed if one exists.
 */
package app.scanner;

import android.app.Dialog;
import android.support.v7.widget.AppCompatEditText;

import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseEnterTextActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;
import kotlin.jvm.internal.Intrinsics;


public final class SmartDialogSelectListener implements AIAnalyseTypeSelectView.ClickItemListener {
    public final AIAnalyseEnterTextActivity activity;

    @Override
    public void onTypeSelected(AiFunction item) {
        // Throws if item is null, as the Kotlin null check requires.
        Intrinsics.checkNotNullParameter(item, "item");
        if (item == AiFunction.SMART_DIALOG) {
            AIAnalyseActivity.Companion companion = AIAnalyseActivity.Companion;
            AIAnalyseEnterTextActivity activity = this.activity;
            RecordType inType = RecordType.CUSTOMIZE_TEXT;
            AIAnalyseActivity.ShowType showType = AIAnalyseActivity.ShowType.SMART_DIALOG;
            AIAnalyseEnterTextActivity.Companion enterTextCompanion = AIAnalyseEnterTextActivity.Companion;
            AppCompatEditText editText = activity.getEditText();
            Intrinsics.checkNotNullExpressionValue(editText, "editText");
            // String.valueOf turns a null text into the string "null" instead of throwing.
            companion.start(activity, null, inType, item, showType, String.valueOf(editText.getText()));
        } else {
            AIAnalyseEnterTextActivity activity2 = this.activity;
            AIAnalyseEnterTextActivity.Companion enterTextCompanion2 = AIAnalyseEnterTextActivity.Companion;
            // The screen's presenter must be a ScanPresenterBase; any other type makes this cast
            // throw.
            ScanPresenterBase scanPresenterBase = (ScanPresenterBase) activity2.presenter;
            AppCompatEditText editText2 = activity2.getEditText();
            Intrinsics.checkNotNullExpressionValue(editText2, "editText");
            scanPresenterBase.bind(item, String.valueOf(editText2.getText()));
        }
        // The dialog is closed only after the chosen action has started, and only if it exists.
        Dialog dialog = this.activity.selectTypeDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public SmartDialogSelectListener(AIAnalyseEnterTextActivity activity) {
        this.activity = activity;
    }
}
