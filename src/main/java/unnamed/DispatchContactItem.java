/*
 * Binds one contact row. It shows the user name with the uid in angle brackets, ticks the checkbox
 * from isAdded when that view is Checkable, and fills the department line.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.Checkable;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ContactUserEntity;

/**
 * 通讯录 联系人
 */
public final class DispatchContactItem extends BaseAdapterItem {
    public DispatchContactItem() {
        super(R.layout.asr_item_dispatch_contact_user, null);
    }

    @Override
    public final void convert(ViewHolder helper, Object item) {
        ContactUserEntity entity = (ContactUserEntity) item;
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(entity, "item");
        helper.setText(R.id.tv_username, entity.getUserName() + "<" + entity.getSmapUid() + ">");
        boolean isAdded = entity.isAdded;
        View view = helper.getView(R.id.cb);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(isAdded);
        }
        // The absolute path wins over deptName when set. Otherwise the department line is visible
        // only when deptName is non-null, so a row reused from an earlier contact does not keep
        // stale visibility.
        if (entity.getAbsolutePath() != null) {
            helper.setVisible(R.id.tv_dept_name, true);
            helper.setText(R.id.tv_dept_name, entity.getAbsolutePath());
            return;
        }
        helper.setVisible(R.id.tv_dept_name, entity.deptName != null);
        helper.setText(R.id.tv_dept_name, entity.deptName);
    }
}
