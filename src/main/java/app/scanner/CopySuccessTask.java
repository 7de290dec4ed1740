/*
 * A Task that, when run, shows a bottom toast with the copy-success string, resolved through the
 * TextPreviewActivity it holds.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.TextPreviewActivity;

public class CopySuccessTask implements Task {
        public CopySuccessTask(TextPreviewActivity context) {
            this.activity = context;
        }

        public final TextPreviewActivity activity;

        @Override
        public void run() {
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_copy_success));
        }
    }
