/*
 * Click handler for one item on the sort screen: it resolves the clicked holder's index through
 * the controller and tells the sort activity to delete the item at that index.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

public class SortItemClickListener implements View.OnClickListener {

    public final SortController presenter;

    public final CommonViewHolder item;

    public SortItemClickListener(SortController controller, CommonViewHolder holder) {
        this.presenter = controller;
        this.item = holder;
    }

    @Override
    public void onClick(View v) {
        ((ScannerSortOperationActivity) presenter.activity).deleteItem(SortController.resolveIndex(presenter, item));
    }
}
