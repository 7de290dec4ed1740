/*
 * Binds each sub-department row of the address book to its department name, using the department
 * item layout; no list is passed in at construction.
 */
package unnamed;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ContactDeptEntity;

/** The sub-departments of the address-book department shown. */
public final class DeptAdapter extends BaseAdapterItem<ContactDeptEntity, ViewHolder> {
    public DeptAdapter() {
        super(R.layout.asr_item_dispatch_contact_dept, null);
    }

    @Override
    public void convert(ViewHolder helper, ContactDeptEntity item) {
        helper.setText(R.id.tv_dept_name, item.getDeptName());
    }
}
