package app.scanner;

import cn.evledex.cloudscanner.R;

/**
 * The load-more row of BaseQuickAdapter. status is 1 default, 2 loading, 3 failed, 4 ended; the
 * row shows the one child view that matches it.
 */
public abstract class LoadMoreView {
    public int status = 1;
    public boolean loadEndGone = false;

    public void convert(CommonViewHolder holder) {
        holder.setVisible(R.id.load_more_loading_view, status == 2);
        holder.setVisible(R.id.load_more_load_fail_view, status == 3);
        holder.setVisible(R.id.load_more_load_end_view, status == 4);
    }
}
