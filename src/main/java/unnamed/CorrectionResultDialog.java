/*
 * Shows a scale-animated pop-up tip after intelligent correction, with the total characters
 * checked and the number of changes taken from the ResultVoice and set as colour-highlighted text
 * through Html.fromHtml, and an OK button that dismisses it.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ResultVoice;

/**
 * 弹框：智能纠错提示框
 */
public final class CorrectionResultDialog extends BaseDialog {
    public ResultVoice result;

    public CorrectionResultDialog(Context context, ResultVoice result) {
        super(context);
        this.result = result;
    }

    @Override
    public final int getStyleRes() {
        return R.style.dialog_scale_anim;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.dialog_ast_intelligent_correction_result_tip;
    }

    @Override
    public final void initViews() {
        // Both views are looked up in the layout from getLayoutRes, so the ids tvOK and tvResult
        // must exist in it, and result must be non-null here because its counts are read while
        // building the text.
        findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.tvResult)).setText(Html.fromHtml("文字总数<font color=\"#467CFF\">" + result.getCheckNum() + "</font>字，修改<font color=\"#467CFF\">" + result.getDiffNum() + "</font>处"));
    }
}
