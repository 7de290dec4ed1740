/*
 * text holds the value before the views exist. setText also updates input once bindViews has
 * created it, and bindViews copies text into the field. The confirm button passes the trimmed
 * input to onConfirm.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evledex.asrsdk.R;

import kotlin.jvm.functions.Function1;

/**
 * 输入一行文字（重命名）：确定时交给 onConfirm，返回 true 才关闭。
 */
public final class InputDialog extends BaseDialog {
    public String text = "";
    public EditText input;
    public Function1<String, Boolean> onConfirm;

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog setText(String text) {
        // Null becomes an empty string, so the field is never given null text.
        this.text = text == null ? "" : text;
        if (input != null) {
            input.setText(this.text);
        }
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.asr_dialog_topinput;
    }

    @Override
    public void bindViews(View view) {
        input = view.findViewById(R.id.et_content);
        input.setText(text);
        view.findViewById(R.id.bt_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.bt_next).setOnClickListener(v -> {
            String value = input.getText().toString().trim();
            // With no onConfirm set, the dialog always closes; a false result keeps it open with
            // the typed text intact.
            if (onConfirm == null || onConfirm.invoke(value)) {
                dismiss();
            }
        });
    }
}
