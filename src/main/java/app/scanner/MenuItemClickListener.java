/*
 * Forwards a tap on one popup menu entry, with its item, to the popup's listener if one is set. It
 * then dismisses the popup whether or not a listener ran.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

public class MenuItemClickListener implements View.OnClickListener {

    public final OperationBarDialog popup;
    public final OperationBarView.OperationItem item;

    @Override
    public void onClick(View view) {
        OperationBarView.OnItemClickListener listener = popup.listener;
        if (listener != null) {
            listener.onItemClick(view, item);
        }
        popup.dismiss();
    }

    public MenuItemClickListener(OperationBarDialog popup, OperationBarView.OperationItem item) {
        this.popup = popup;
        this.item = item;
    }
}
