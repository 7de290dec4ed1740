/*
 * A TipDialog with the cancel button hidden and a single confirm button whose listener returns
 * true. setMessage fills in content with no title and returns this for chaining.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * 只有一段说明和“我知道了”的提示框。
 */
public final class NoticeDialog extends TipDialog {

    public NoticeDialog(Context context) {
        this(context, true);
    }

    public NoticeDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        cancelVisibility = View.GONE;
        confirmText = "我知道了";
        listener = new ButtonListener() {
            @Override
            public boolean onConfirm() {
                return true;
            }
        };
    }

    public NoticeDialog setMessage(String message) {
        setContent(null, message);
        return this;
    }
}
