/*
 * On click, finds the tapped image through the sort controller and stores it as the current bean
 * of the sort activity's operation data. It then opens the image editor in edit-and-save mode.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;

public class ItemEditClickListener implements View.OnClickListener {
    public final SortController presenter;
    public final CommonViewHolder position;

    public ItemEditClickListener(SortController presenter, CommonViewHolder position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SortController presenter = this.presenter;
        EmptyMarker hostView = presenter.activity;
        // The index is resolved when clicked, not when the listener is built.
        int position = SortController.resolveIndex(presenter, this.position);
        // The controller's host must be a ScannerSortOperationActivity, or this cast throws.
        ScannerSortOperationActivity activity = (ScannerSortOperationActivity) hostView;
        ScanImage bean = (ScanImage) activity.operationData.getList().get(position);
        // Set before launch so the editor receives the chosen image inside the operation data.
        activity.operationData.setBean(bean);
        ImageEditActivity.launch(activity, ImageEditActivity.DealType.EDIT_TASK_SAVE, activity.operationData);
    }
}
