/*
 * A TipDialog preset with a fixed title and message, plus a nested confirm listener interface.
 */
package unnamed;

import android.content.Context;

/**
 * 离开录音页回到首页前的确认。
 */
public class ConfirmDialog extends TipDialog {

    public ConfirmDialog(Context context) {
        super(context);
        setContent("提示", "确定返回首页吗？");
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
