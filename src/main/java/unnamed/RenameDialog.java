/*
 * Shows the old name in an editable field. The close button only dismisses; the confirm button
 * hands the trimmed text to the callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evledex.asrsdk.R;

/**
 * 重命名：输入框里是原名；确定时交给回调，回调返回 true 才关闭。
 */
public final class RenameDialog extends BaseDialog {
    public final String name;
    public EditText nameInput;
    public Callback callback;

    public RenameDialog(Context context, String name) {
        super(context);
        this.name = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.asr_layout_dialog_rename_record;
    }

    @Override
    public void bindViews(View view) {
        nameInput = view.findViewById(R.id.et_content);
        nameInput.setText(name);
        view.findViewById(R.id.bt_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.bt_next).setOnClickListener(v -> {
            // With no callback, confirm just closes. Input "  a " arrives as "a", and spaces alone
            // arrive as "". The callback keeps the dialog open by returning false.
            if (callback == null || callback.onRename(nameInput.getText().toString().trim())) {
                dismiss();
            }
        });
    }

    public abstract static class Callback {
        public abstract boolean onRename(String newName);
    }
}
