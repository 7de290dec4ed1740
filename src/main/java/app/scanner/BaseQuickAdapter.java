/*
 * Generic RecyclerView adapter that shows the data rows, then an optional row wrapping
 * headerLayout, then an optional load-more row, in that order. getItemViewType, getItemCount and
 * getDefItemCount all rely on this order, so the load-more row sits at data.size() plus the header
 * count. Holders are built by reflection from the subclass's holder type argument. Binding a row
 * close enough to the end asks requestLoadMoreListener for more data. isLoading, loadMoreReset,
 * loadMoreEnabled and loadMoreView.status gate that request, and setNewData and loadMoreComplete
 * re-arm it.
 */
package app.scanner;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends CommonViewHolder> extends RecyclerView.Adapter<K> {


    public static final String TAG = BaseQuickAdapter.class.getSimpleName();

    /**
     * custom listener
     */
    public OnItemClickListener onItemClickListener;
    /**
     * Only checked for being non-null in onCreateViewHolder; the long-click handler itself
     * consumes the press without calling it.
     */
    public OnItemLongClickListener onItemLongClickListener;
    public OnItemChildClickListener onItemChildClickListener;
    public OnItemChildLongClickListener onItemChildLongClickListener;
    /**
     * Must be set for any load-more row to appear; getLoadMoreViewCount returns 0 while it is
     * null.
     */
    public OnLoadMoreListener requestLoadMoreListener;

    /**
     * Provide the binding between {@link RecyclerView} and the {@link BaseQuickAdapter}.
     */
    public RecyclerView recyclerView;

    /**
     * Inflater for the item views.
     */
    public LayoutInflater layoutInflater;

    public Context context;
    public int layoutResId;

    /**
     * While false, a gone load-end view hides the load-more item.
     **/
    public boolean loadMoreReset = false;
    /**
     * Switch for loading more.
     **/
    public boolean loadMoreEnabled = false;
    /**
     * {@link #isLoading} Loading flag bit，Guarantee that call-back methods are called only once
     **/
    public boolean isLoading = false;
    /**
     * Held by reference, not copied: the constructors and setNewData keep the caller's list, so
     * outside changes to it need a notify call to show.
     */
    public List<T> data;
    /**
     * Shown as a single row after the data rows, with view type FOOTER_VIEW despite its name;
     * created by the first addHeaderView call.
     */
    public LinearLayout headerLayout;

    /**
     * status drives the load-more cycle: tryLoadMore fires only at 1 and then sets 2,
     * loadMoreComplete sets 1 again, and a row click retries only at 4.
     */
    public LoadMoreView loadMoreView = new PdfSimpleHandle();
    public SpanSizeLookup spanSizeLookup;
    public boolean firstOnly = true;
    public Interpolator interpolator = new LinearInterpolator();
    public int animationDuration = 300;
    public int lastPosition = -1;
    public FloatConfig adapterAnimation = new FloatConfig();
    public boolean isLoadMoreAutoEnabled = true;

    /**
     * View types of the fixed items.
     */
    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    private static final int FOOTER_VIEW = 0x00000333;
    private static final int EMPTY_VIEW = 0x00000555;
    /**
     * How close to the end binding has to get before more is loaded.
     */
    public int preLoadNumber = 1;
    public int pageSize = 1;

    /**
     * Leaves layoutResId at 0, so a subclass must set it or override createDefaultViewHolder
     * before data rows can be inflated.
     */
    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // A null list becomes an empty ArrayList, so data is not null after construction.
        this.data = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }

    public int getHeaderLayoutCount() {
        // The header layout counts as one row however many views it holds, and as none while it is
        // empty.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * Append header view to the end of the header layout view.
     *
     * @param view
     * @return the position of the new View.
     */
    public int addHeaderView(View view) {
        return addHeaderView(view, -1, LinearLayout.VERTICAL);
    }

    /**
     * Add a view to the header layout view.
     *
     * @param view
     * @param index         the position of the new View to add to the header layout.
     * @param orientation   the orientation for the new View to layout in.
     * @return the position of the new View.
     */
    public int addHeaderView(View view, int index, int orientation) {
        // Orientation matters only when the layout is first created; later calls add to it
        // whatever they pass. Vertical layouts fill the width, horizontal ones fill the height.
        if (headerLayout == null) {
            headerLayout = new LinearLayout(view.getContext());
            if (orientation == LinearLayout.VERTICAL) {
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        int childCount = headerLayout.getChildCount();
        // Out-of-range indexes, including the default -1, append at the end. Example: with 2
        // children, index 5 becomes 2.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        headerLayout.addView(view, index);
        // Only the first child creates an adapter row, inserted at data.size() where
        // getItemViewType places it; later children grow the existing row without a notify call.
        if (headerLayout.getChildCount() == 1) {
            int position = data.size() + 0;
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    /**
     * Marks the current load as complete and refreshes the load-more item.
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        isLoading = false;
        // loadMoreReset keeps the row counted even if loadMoreView.loadEndGone is set, and status
        // 1 lets the next bind near the end start another load.
        loadMoreReset = true;
        loadMoreView.status = 1;
        // getDefItemCount is the load-more row's position: data rows plus the header row.
        notifyItemChanged(getDefItemCount());
    }

    /**
     *  Use default layout
     *
     * @param parent ViewGroup
     * @param viewType  viewtype
     * @return  ViewHolder
     */
    public K createDefaultViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(layoutInflater.inflate(layoutResId, parent, false));
    }

    /**
     * Let the derived class easily use BaseViewHolder to override the constructor
     *
     * @param view layout view
     */
    public K createBaseViewHolder(View view) {
        // Starts at the runtime class and climbs superclasses until one names a CommonViewHolder
        // subtype as a generic argument. Example: for MyAdapter extends BaseQuickAdapter<String,
        // MyHolder>, the first step finds MyHolder. Finding none falls back to a plain
        // CommonViewHolder.
        Class temp = getClass();
        Class z = null;
        while (z == null && null != temp) {
            z = getInstancedGenericKClass(temp);
            temp = temp.getSuperclass();
        }
        K k;

        k = null;
        if (z == null) {
            k = (K)new CommonViewHolder(view);
            return k;
        }
        // inner and unstatic class
        try {
            // A non-static inner holder class needs the enclosing adapter as its first constructor
            // argument; the lookup uses this adapter's runtime class as that parameter type.
            if (z.isMemberClass() && !Modifier.isStatic(z.getModifiers())) {
                Constructor constructor = z.getDeclaredConstructor(
                    this.getClass(), View.class
                );
                constructor.setAccessible(true);
                k = (K)constructor.newInstance(this, view);
            } else {
                Constructor constructor = z.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                k = (K)constructor.newInstance(view);
            }
            return k == null ? (K)new CommonViewHolder(view) : k;
        } catch (NoSuchMethodException e) {
            // Any reflection failure is printed and ends in the plain CommonViewHolder fallback
            // below.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return (K)new CommonViewHolder(view);
    }

    /**
     *
     * @param parent is the adapter's real parent
     * @param viewType RecyclerView itemview type
     * @return view holder
     */
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // context and layoutInflater are filled on every call here, so createDefaultViewHolder
        // works only once the RecyclerView has asked for a holder.
        this.context = parent.getContext();
        this.layoutInflater = LayoutInflater.from(context);
        K baseViewHolder = null;
        switch (viewType) {
            case LOADING_VIEW:
                baseViewHolder = createBaseViewHolder(layoutInflater.inflate(R.layout.cls_base_adapter_brvah_quick_view_load_more, parent, false));
                // The load-more row takes clicks so a failed load can be retried through
                // LoadMoreClickListener.
                baseViewHolder.itemView.setOnClickListener(new LoadMoreClickListener(this));
                break;
            case EMPTY_VIEW:

                break;
            case HEADER_VIEW:

                break;
            case FOOTER_VIEW:

                // A View can have only one parent, so headerLayout is detached from any earlier
                // holder's parent before a new holder wraps it.
                ViewParent headerParent = headerLayout.getParent();
                if (headerParent instanceof ViewGroup) {
                    ((ViewGroup) headerParent).removeView(headerLayout);
                }
                baseViewHolder = createBaseViewHolder(headerLayout);
                break;
            default:
                baseViewHolder = createDefaultViewHolder(parent, viewType);
                final View __itemView = baseViewHolder.itemView;
                
                // Handlers are attached only if the listener is already set when the holder is
                // created; holders made earlier stay without one.
                if (null != baseViewHolder && onItemClickListener != null) {
                    __itemView.setOnClickListener(new ItemClickListener(this, baseViewHolder));
                }

                if (null != baseViewHolder && onItemLongClickListener != null) {
                    __itemView.setOnLongClickListener(new ItemLongClickListener(this, baseViewHolder));
                }

                break;
        }

        // Every holder gets a back-reference to this adapter.
        baseViewHolder.adapter = this;
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(K k, int i) {
        // Every bind, whatever the row type, may start a load when it is near the end.
        tryLoadMore(i);
        switch (k.getItemViewType()) {
            // Data rows get type 0 from getDefItemViewType unless a subclass overrides it; any
            // other non-fixed type also goes through convert.
            case 0:
                convert(k, this.getItem(i + 0));
                break;
            case HEADER_VIEW:
                break;
            case LOADING_VIEW:
                loadMoreView.convert(k);
                break;
            case FOOTER_VIEW:
                break;
            case EMPTY_VIEW:
                break;
            default:
                convert(k, this.getItem(i + 0));
                break;
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise data rows go to convertPayloads.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            tryLoadMore(position);
            switch (holder.getItemViewType()) {
                case 0:
                    T item = getItem(position - 0);
                    convertPayloads(holder, item, payloads);
                    break;
                case HEADER_VIEW:
                    break;
                case LOADING_VIEW:
                    loadMoreView.convert(holder);
                    break;
                case FOOTER_VIEW:
                    break;
                case EMPTY_VIEW:
                    break;
                default:
                    convertPayloads(holder, getItem(position - 0), payloads);
                    break;
            }
        }
    }

    /**
     * Fixed items span the full width in a staggered grid.
     */
    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if ((type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW)
                && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    public abstract void convert(K helper, T item);

    /**
     * Does nothing by default; override to apply partial updates to a data row.
     */
    public void convertPayloads(K helper, T item, List<Object> payloads) {

    }

    public final void tryLoadMore(int position) {
        // Checks run in order: a shown load-more row, a position within preLoadNumber of the end,
        // and status 1. Example: 10 items plus the load-more row give getItemCount 11; with
        // preLoadNumber 1 only position 10 passes, with 3 positions 8 and up pass.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        if(position < getItemCount() - preLoadNumber) {
            return;
        }
        if(loadMoreView.status != 1) {
            return;
        }
        // status becomes 2 before the isLoading check, so later binds stop at the status check
        // until loadMoreComplete resets it.
        loadMoreView.status = 2;
        if(!isLoading) {
            isLoading = true;
            if (recyclerView != null) {
                // Once bindToRecyclerView has stored the view, the callback is posted so it runs
                // after the current bind pass rather than inside onBindViewHolder.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLoadMoreListener.onLoadMore();
                    }
                });
            } else {
                requestLoadMoreListener.onLoadMore();
            }
        }

    }

    public int getDefItemCount() {
        // Data rows plus the header row; this is also the position of the load-more row.
        return data.size() + 0 + getHeaderLayoutCount();
    }

    public int getDefItemViewType(int i) {
        // RecyclerView's default gives type 0 for every data row; override for several row
        // layouts.
        return super.getItemViewType(i);
    }

    public T getItem(int layoutPosition) {
        // Out-of-range positions, such as the header or load-more row, give null instead of
        // throwing.
        return layoutPosition >= 0 && layoutPosition < data.size() ? data.get(layoutPosition) : null;
    }

    /**
     * RecyclerView at the completion of the binding AdapterItem call-back method.
     *
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only GridLayoutManager is adjusted; its previous span lookup is captured once and still
        // sizes data rows while spanSizeLookup is null.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.SpanSizeLookup defSpanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (spanSizeLookup == null) {
                        // Fixed rows such as the header and load-more rows take the whole grid
                        // width.
                        return (isFixedViewType(type)) ? gridManager.getSpanCount() : defSpanSizeLookup.getSpanSize(position);
                    } else {
                        return (isFixedViewType(type)) ? gridManager.getSpanCount() : spanSizeLookup.getSpanSize(gridManager, position - 0);
                    }
                }
            });
        }
    }

    public boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items, a non-empty header layout and a shown load-more row give 7.
        return data.size() + 0 + getHeaderLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever rows above it are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), map to HEADER_VIEW.
        if (position < 0) {
            return HEADER_VIEW;
        }
        int index = position - 0;
        int defItemCount = data.size();
        // Example with 5 items and a header layout: positions 0 to 4 are data rows, 5 is
        // FOOTER_VIEW and 6 is LOADING_VIEW; without the header layout, 5 is LOADING_VIEW.
        if (index < defItemCount) {
            return getDefItemViewType(index);
        } else if (index - defItemCount < getHeaderLayoutCount()) {
            return FOOTER_VIEW;
        } else {
            return LOADING_VIEW;
        }
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // Load-more is re-armed only when a listener is set. This is the only place that sets
        // loadMoreEnabled, so no load-more row appears before the first setNewData call with a
        // listener.
        if (requestLoadMoreListener != null) {
            loadMoreReset = true;
            loadMoreEnabled = true;
            isLoading = false;
            loadMoreView.status = 1;
        }
        lastPosition = -1;
        notifyDataSetChanged();
    }

    /*
     * 加载更多的监听
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /*
     * item操作时的监听
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }


    /**
     * 与 recyclerView 建立连接的方法
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Binding again to the same RecyclerView throws; a different one replaces the stored
        // reference.
        if (this.recyclerView == recyclerView) {
            throw new IllegalStateException("Don't bind twice");
        }
        this.recyclerView = recyclerView;
        // setAdapter also calls onAttachedToRecyclerView, which installs the grid span lookup.
        this.recyclerView.setAdapter(this);
    }

    public final void notifyIfSizeMatches(int originsize) {
        // A null list counts as size 0.
        final int newSize = data == null ? 0 : data.size();
        if (newSize == originsize) {
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        // An out-of-range position throws from the list before any notify call.
        data.remove(position);
        int internalPosition = position - 0;
        notifyItemRemoved(internalPosition);
        // When the list has just become empty, a full refresh follows, since the load-more row
        // drops out and the header row moves to position 0.
        notifyIfSizeMatches(0);
        // Rebinds the rows that shifted up. Example: removing position 2 from 5 items leaves 4 and
        // rebinds positions 2 and 3.
        notifyItemRangeChanged(internalPosition, data.size() - internalPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getLoadMoreViewCount() {
        if (requestLoadMoreListener == null || !loadMoreEnabled) {
            return 0;
        }
        // without a load-end view the end counts as gone
        if (!loadMoreReset && (R.id.load_more_load_end_view == 0 || loadMoreView.loadEndGone)) {
            return 0;
        }
        // An empty list never shows a load-more row, which also keeps tryLoadMore from firing.
        if (data.size() == 0) {
            return 0;
        }
        return 1;
    }

    private Class getInstancedGenericKClass(Class z) {
        // Reads only this class's direct generic superclass; the caller climbs the hierarchy. Type
        // variables are skipped, so a still-generic holder type defers to the next superclass up.
        Type type = z.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            for (Type temp : types) {
                if (temp instanceof Class) {
                    Class tempClass = (Class) temp;
                    if (CommonViewHolder.class.isAssignableFrom(tempClass)) {
                        return tempClass;
                    }
                } else if (temp instanceof ParameterizedType) {
                    // A parameterized holder such as MyHolder<X> matches through its raw class.
                    Type rawType = ((ParameterizedType) temp).getRawType();
                    if (rawType instanceof Class && CommonViewHolder.class.isAssignableFrom((Class<?>) rawType)) {
                        return (Class<?>) rawType;
                    }
                }
            }
        }
        return null;
    }

    private class LoadMoreClickListener implements View.OnClickListener {

        private BaseQuickAdapter adapter;

        LoadMoreClickListener(BaseQuickAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // A click acts only at status 4: it sets status 2, rebinds the row and calls
            // onLoadMore.
            if(adapter.loadMoreView.status == 4) {
                adapter.loadMoreView.status = 2;
                adapter.isLoading = true;
                adapter.notifyItemChanged(adapter.getDefItemCount());
                adapter.requestLoadMoreListener.onLoadMore();
            }

        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private BaseQuickAdapter adapter;
        private CommonViewHolder holder;

        ItemClickListener(BaseQuickAdapter adapter, CommonViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it stays correct after rows move.
            int position = holder.getLayoutPosition();
            adapter.onItemClickListener.onItemClick(adapter, v, position);
        }
    }

    private class ItemLongClickListener implements View.OnLongClickListener {

        ItemLongClickListener(BaseQuickAdapter adapter, CommonViewHolder holder) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes every long press, so no click follows it.
            return true;
        }
    }


}
