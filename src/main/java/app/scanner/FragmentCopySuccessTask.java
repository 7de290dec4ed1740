/*
 * A deferred task that, when run, gets the copy-success string through the held preview fragment
 * and shows it as a bottom toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

/**
 * 复制成功后显示提示
 */
public class FragmentCopySuccessTask implements Task {
    private final PreviewFragment context;

    FragmentCopySuccessTask(PreviewFragment context) {
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtils2.showBottomToast(context.getString(R.string.cls_copy_success));
    }
}
