/*
 * Handles taps on the delete view in added-recipient rows by recording the tapped row on
 * ExportDialog and showing its delete warning dialog.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.R;

public class DeleteItemListener implements BaseQuickAdapter.OnItemChildClickListener {

    public final ExportDialog dialog;

    public DeleteItemListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if(view.getId() == R.id.tv_delete) {
            dialog.pendingDeletePosition = position;
            // Created once and then reused; ExportDialog.release dismisses it and clears the
            // reference.
            if(dialog.confirmDialog == null) {
                dialog.confirmDialog = new DeleteWarnDialog(dialog.getContext(),new DeleteConfirmListener(this));
            }
            // Repeated taps do not show it a second time.
            if(!dialog.confirmDialog.isShowing()){
                dialog.confirmDialog.show();
            }
        }
    }


}
