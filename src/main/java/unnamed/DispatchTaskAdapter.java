package unnamed;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.DispatchTaskBean;

/** A dispatch's members and their task state; a member still working can be reminded by SMS. */
public final class DispatchTaskAdapter extends BaseAdapterItem<DispatchTaskBean, ViewHolder> {
    public DispatchTaskAdapter() {
        super(R.layout.item_ast_dispatch_history, null);
    }

    @Override
    public void convert(ViewHolder helper, DispatchTaskBean item) {
        helper.setText(R.id.tv_username, item.getUserName());
        // status 1 is a finished task
        String state = !item.isHasTask() ? "未分配" : item.isReject() ? "已拒绝" : item.getStatus() == 1 ? "已完成" : "进行中";
        helper.setText(R.id.tv_status, state);
        helper.setGone(R.id.tv_SMS_send, item.isHasTask() && !item.isReject() && item.getStatus() != 1);
        helper.addOnClickListener(R.id.tv_SMS_send);
    }
}
