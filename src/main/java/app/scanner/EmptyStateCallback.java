/*
 * LoadSir callback that supplies the layout shown when a page has no data to display.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir空数据布局回调
 */
public class EmptyStateCallback extends Callback {

    @Override
    public int onCreateView() {
        return R.layout.cls_layout_loadsir_empty;
    }
}
