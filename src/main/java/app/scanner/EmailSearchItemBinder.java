/*
 * Binds one contact search result row. The first text view shows the email followed by the user
 * name in angle brackets; the second shows a department line or is hidden.
 */
package app.scanner;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

/**
 * 邮箱搜索结果列表适配器
 */
public final class EmailSearchItemBinder extends BaseQuickAdapter<ContactUser, CommonViewHolder> {

    @Override
    public void convert(CommonViewHolder helper, ContactUser item) {
        TextView tvEmailName = (TextView) helper.findView(R.id.tv_email_name);
        TextView tvDeptPath = (TextView) helper.findView(R.id.tv_dept_path);
        tvEmailName.setText(item.getEmail() + '<' + item.getUserName() + '>');
        // A non-empty absolute path takes priority over deptName, and the early return keeps
        // deptName from overwriting it.
        if (!TextUtils.isEmpty(item.getAbsolutePath())) {
            tvDeptPath.setVisibility(View.VISIBLE);
            tvDeptPath.setText(item.getAbsolutePath());
            return;
        }
        if (TextUtils.isEmpty(item.deptName)) {
            // GONE rather than INVISIBLE, so the row collapses when there is no department text.
            tvDeptPath.setVisibility(View.GONE);
        } else {
            tvDeptPath.setVisibility(View.VISIBLE);
            tvDeptPath.setText(item.deptName);
        }
    }

    public EmailSearchItemBinder() {
        super(R.layout.cls_item_email_search, null);
    }
}
