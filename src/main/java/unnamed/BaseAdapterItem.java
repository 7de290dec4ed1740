/*
 * Base adapter that maps adapter positions onto a data list framed by optional header and footer
 * rows, each a single vertical container holding every view added to it. Subclasses pass the row
 * layout to the constructor and bind each item in convert; the adapter builds the view types,
 * attaches item click and long-click callbacks, and fires a load-more callback when the last item
 * is bound. The data list, the containers and recyclerView are shared by all these methods, so any
 * position handed to callers is first reduced by getHeaderLayoutCount.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：一行头部容器、数据行、一行尾部容器；数据为空且设置了空布局时只显示空布局。
 * 点击位置均为数据下标（已减去头部行）。
 */
public abstract class BaseAdapterItem<T, K extends ViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * Reserved view types for the three container rows; getDefItemViewType in a subclass must
     * return other values, or its rows would be built as containers.
     */
    private static final int HEADER_VIEW = 0x111;
    private static final int FOOTER_VIEW = 0x333;
    private static final int EMPTY_VIEW = 0x555;

    public List<T> data;
    public Context mContext;
    public int layoutResId;
    public LayoutInflater layoutInflater;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    public FrameLayout emptyLayout;
    public RecyclerView recyclerView;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public OnItemChildClickListener onItemChildClickListener;
    public RequestLoadMoreListener loadMoreListener;
    public boolean loadMoreEnabled = false;

    public BaseAdapterItem(int layoutResId, List<T> data) {
        // Keeps data non-null for every later call; the given list is stored itself, not copied,
        // so outside changes to it show after the next notify.
        this.data = data == null ? new ArrayList<>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseAdapterItem(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseAdapterItem(List<T> data) {
        this(0, data);
    }

    public abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> newData) {
        this.data = newData == null ? new ArrayList<>() : newData;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // An out-of-range position is ignored rather than throwing.
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        removeAt(position);
    }

    public int getHeaderLayoutCount() {
        // The whole container counts as one row, however many views it holds; with no views it
        // adds no row.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean showsEmpty() {
        // With an empty view set and no data, the empty row replaces the header and footer rows
        // too.
        return emptyLayout != null && data.isEmpty();
    }

    public int addHeaderView(View view) {
        if (headerLayout == null) {
            headerLayout = newContainer(view.getContext());
        }
        headerLayout.addView(view);
        notifyDataSetChanged();
        // Returns the view's index inside the container, not an adapter position.
        return headerLayout.getChildCount() - 1;
    }

    public int addFooterView(View view) {
        if (footerLayout == null) {
            footerLayout = newContainer(view.getContext());
        }
        footerLayout.addView(view);
        notifyDataSetChanged();
        return footerLayout.getChildCount() - 1;
    }

    public void setEmptyView(View view) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only one empty view shows at a time; a new one replaces the old.
        emptyLayout.removeAllViews();
        emptyLayout.addView(view);
        notifyDataSetChanged();
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1;
        }
        // Example: a header with two views, five items and a footer give 1 + 5 + 1 = 7 rows.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            return EMPTY_VIEW;
        }
        int header = getHeaderLayoutCount();
        if (position < header) {
            return HEADER_VIEW;
        }
        int index = position - header;
        // With that layout, position 0 is HEADER_VIEW, positions 1 to 5 map to item indexes 0 to
        // 4, and position 6 is FOOTER_VIEW.
        return index < data.size() ? getDefItemViewType(index) : FOOTER_VIEW;
    }

    public int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext and layoutInflater are set only here, so they stay null until the first holder
        // is created.
        mContext = parent.getContext();
        layoutInflater = LayoutInflater.from(mContext);
        K holder;
        if (viewType == HEADER_VIEW) {
            // The same container view is reused for each new holder, so it is first taken off any
            // earlier parent; Android refuses to add a view that already has one.
            holder = createBaseViewHolder(detach(headerLayout));
        } else if (viewType == FOOTER_VIEW) {
            holder = createBaseViewHolder(detach(footerLayout));
        } else if (viewType == EMPTY_VIEW) {
            holder = createBaseViewHolder(detach(emptyLayout));
        } else {
            holder = createBaseViewHolder(layoutInflater.inflate(layoutResId, parent, false));
            // Click listeners go only on data rows; the containers get none.
            bindItemListeners(holder);
        }
        holder.adapter = this;
        return holder;
    }

    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public K createBaseViewHolder(View view) {
        // Builds a plain ViewHolder; the cast to K is unchecked, so it holds only when K is
        // ViewHolder itself or a subclass overrides this method.
        return (K) new ViewHolder(view);
    }

    private void bindItemListeners(final K holder) {
        holder.itemView.setOnClickListener(v -> {
            // Converts the row's layout position to a data index; an unplaced holder reports -1,
            // which stays negative after the subtraction and gets no callback.
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            // The long click counts as handled only when a listener exists and returns true.
            return onItemLongClickListener != null && position >= 0
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        // Container rows already hold their views, so nothing is bound.
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) {
            return;
        }
        int index = position - getHeaderLayoutCount();
        convert(holder, data.get(index));
        if (loadMoreEnabled && loadMoreListener != null && index == data.size() - 1 && recyclerView != null) {
            // Fires when the last item binds; posting delays the callback until the current layout
            // pass ends, since RecyclerView disallows adapter changes during layout.
            recyclerView.post(loadMoreListener::onLoadMoreRequested);
        }
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
        attachTouchListener(recyclerView);
    }

    /** Lets a list watch the touches of the RecyclerView it is bound to. */
    public void attachTouchListener(RecyclerView recyclerView) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        // Turns load-more on at once; it stays on until disableLoadMoreIfNotFullPage switches it
        // off.
        this.loadMoreEnabled = true;
    }

    /** 数据不足一屏时不再请求更多。 */
    public void disableLoadMoreIfNotFullPage() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof android.support.v7.widget.LinearLayoutManager)) {
            return;
        }
        android.support.v7.widget.LinearLayoutManager manager = (android.support.v7.widget.LinearLayoutManager) recyclerView.getLayoutManager();
        // Example: with 7 rows and the last fully visible at position 6, 6 + 1 >= 7, so the list
        // fits on screen and load-more stops.
        if (manager.findLastCompletelyVisibleItemPosition() + 1 >= getItemCount()) {
            loadMoreEnabled = false;
        }
    }

    public void loadMoreComplete() {
        // Re-enables load-more whenever a listener is set, including after
        // disableLoadMoreIfNotFullPage turned it off.
        loadMoreEnabled = loadMoreListener != null;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseAdapterItem adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseAdapterItem adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseAdapterItem adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
