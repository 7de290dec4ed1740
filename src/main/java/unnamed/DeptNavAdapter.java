/*
 * Shows the department path one entry per row, with " >" after every name but the last.
 */
package unnamed;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.IdNameEntity;

/** The address-book path from the root; the last entry carries the step-back arrow. */
public final class DeptNavAdapter extends BaseAdapterItem<IdNameEntity, ViewHolder> {
    public DeptNavAdapter() {
        super(R.layout.asr_dept_navigation_item, null);
    }

    @Override
    public void convert(ViewHolder helper, IdNameEntity item) {
        // Header rows are subtracted so the position matches the data index; example: path root,
        // A, B with no header puts B at position 2, which equals size 3 minus 1.
        boolean last = helper.getAdapterPosition() - getHeaderLayoutCount() == getData().size() - 1;
        helper.setText(R.id.tv_name, last ? item.getName() : item.getName() + " >");
        // Passes true only for the last entry, and only when the path is longer than the root
        // alone.
        helper.setGone(R.id.right_icon, last && getData().size() > 1);
        helper.addOnClickListener(R.id.right_icon);
    }
}
