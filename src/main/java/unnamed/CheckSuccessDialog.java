/*
 * Dialog reporting a finished correction: how many characters were checked and how many were
 * improved, both read from the ResultVoice. Confirm runs the ConfirmAction and then dismisses,
 * cancel only dismisses, and a touch outside does not close it.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ResultVoice;

/**
 * 校正成功的提示
 */

public final class CheckSuccessDialog extends BaseDialog {
    public final ResultVoice resultVoice;
    public final ConfirmAction action;

    public CheckSuccessDialog(@NonNull Context context, @NonNull ResultVoice resultVoice, @NonNull ConfirmAction action) {
        super(context);
        this.resultVoice = resultVoice;
        this.action = action;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_dialog_ast_check_success;
    }

    @Override
    public final void initView() {
        // The text set below fills its two %d slots from getCheckNum and getDiffNum, so 120 and 5
        // give a two-line message with 120 on the first line and 5 on the second.
        final CheckSuccessDialog self = this;
        ((TextView) findViewById(R.id.tvCheckedResult)) .setText(String.format("本次校正的文字总数%d字，\n优化%d字", resultVoice.getCheckNum(), resultVoice.getDiffNum()));
        (findViewById(R.id.tvConfirm)).setOnClickListener(view -> {
            action.onConfirm();
            self.dismiss();
        });
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(view -> self.dismiss());
    }
}
