package app.scanner;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * A draggable BaseQuickAdapter whose rows come in several kinds: getItemType names the kind of
 * each row and setLayoutId the layout each kind is inflated from.
 */
public abstract class MultiItemAdapter<T, K extends CommonViewHolder> extends BaseMultiAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public MultiItemAdapter(List<T> data) {
        super(0, data);
    }

    public void setLayoutId(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getDefItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public K createDefaultViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(layoutInflater.inflate(layouts.get(viewType), parent, false));
    }
}
