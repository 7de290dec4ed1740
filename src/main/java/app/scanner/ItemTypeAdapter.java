/*
 * List adapter that picks each row's layout from its item type. getDefItemViewType reads the
 * item's type, and createDefaultViewHolder inflates the resource registered for that type through
 * mapLayoutRes.
 */
package app.scanner;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class ItemTypeAdapter<T extends ItemTypeProvider, K extends CommonViewHolder> extends BaseQuickAdapter<T, K> {
    public SparseIntArray layouts;

    @Override
    public K createDefaultViewHolder(ViewGroup parent, int viewType) {
        // A type that was never mapped falls back to -404 as the resource id, and the map is null
        // until mapLayoutRes is first called, so mappings must be registered before views are
        // created.
        return createBaseViewHolder(this.layoutInflater.inflate(this.layouts.get(viewType, -404), parent, false));
    }

    public ItemTypeAdapter(List<T> data) {
        super(data);
    }

    public void mapLayoutRes(int type, int resId) {
        if (this.layouts == null) {
            this.layouts = new SparseIntArray();
        }
        this.layouts.put(type, resId);
    }

    @Override
    public int getDefItemViewType(int position) {
        ItemTypeProvider itemTypeProvider = this.data.get(position);
        // A null item reports type -255.
        return itemTypeProvider != null ? itemTypeProvider.getItemType() : -255;
    }
}
