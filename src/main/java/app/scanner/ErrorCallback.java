/*
 * LoadSir error page that shows the error layout when this state is selected.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import com.kingja.loadsir.callback.Callback;

public class ErrorCallback extends Callback {
    @Override
    public int onCreateView() {
        return R.layout.cls_layout_loadsir_error;
    }
}
