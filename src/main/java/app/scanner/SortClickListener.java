/*
 * Handles a click on a sort list item by making it the activity's current position. The position
 * comes from SortController.resolveIndex for the clicked holder. The owner's activity must be a
 * ScannerSortOperationActivity, since it is cast to that type.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

public class SortClickListener implements View.OnClickListener {

    public final SortController owner;

    public final CommonViewHolder item;

    public SortClickListener(SortController owner, CommonViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        EmptyMarker listener = owner.activity;
        int position = SortController.resolveIndex(owner, item);
        ScannerSortOperationActivity activity = (ScannerSortOperationActivity) listener;
        // The position is stored before refreshViewMode so the refresh uses the newly selected
        // item.
        activity.currentPosition = position;
        activity.refreshViewMode(true, true);
    }
}
