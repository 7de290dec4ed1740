package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

/**
 * The bar's More button: the items past the fourth open in a bottom sheet, with the bar's
 * listener.
 */
public class OperationMoreClickListener implements View.OnClickListener {
    public final OperationBarView bar;

    public OperationMoreClickListener(OperationBarView bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        if (bar.dialog != null) {
            bar.dialog.dismiss();
        }
        bar.dialog = new OperationBarDialog(bar.getContext(), bar.items.subList(4, bar.items.size()), bar.listener);
        bar.dialog.show();
    }
}
