/*
 * Asks which text an edited record should be exported with and reports the answer once through
 * ExportChoice; the close button dismisses without reporting.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.evledex.asrsdk.R;

/**
 * 导出被编辑过的记录前提示：选导出编辑后的文字，或导出原始转写。
 */
public final class EditWarningDialog extends BaseDialog {
    public final ExportChoice choice;

    public EditWarningDialog(Context context, ExportChoice choice) {
        super(context);
        this.choice = choice;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_word_export_disposition;
    }

    @Override
    public void bindViews(View view) {
        // The dialog is dismissed before the callback runs; false means the edited text is chosen.
        view.findViewById(R.id.tv_edited).setOnClickListener(v -> {
            dismiss();
            choice.onChoose(false);
        });
        view.findViewById(R.id.tv_original).setOnClickListener(v -> {
            dismiss();
            choice.onChoose(true);
        });
        view.findViewById(R.id.bt_close).setOnClickListener(v -> dismiss());
    }

    /**
     * isOriginal is true for the original transcription and false for the edited text.
     */
    public interface ExportChoice {
        void onChoose(boolean isOriginal);
    }
}
