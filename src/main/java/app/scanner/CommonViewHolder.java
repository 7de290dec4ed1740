/*
 * RecyclerView holder that caches child views by id and offers chainable setters for text, color,
 * alpha, check state and visibility. findView fills a SparseArray on first lookup, and every
 * setter goes through it, so repeated binds skip new findViewById searches. setOnClickListeners
 * routes child clicks to the owning BaseQuickAdapter's child-click listener, so the adapter field
 * must be assigned before any wired child is clicked.
 */
package app.scanner;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Owning adapter; its onItemChildClickListener receives clicks from the views registered
     * through setOnClickListeners.
     */
    public BaseQuickAdapter adapter;
    /**
     * Ids of every view passed to setOnClickListeners, in first-seen order with no duplicates.
     */
    public final LinkedHashSet<Integer> checkedIds = new LinkedHashSet<>();
    public final LinkedHashSet<Integer> selectedIds = new LinkedHashSet<>();
    /**
     * Child views keyed by id, filled lazily by findView.
     */
    public final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View view) {
        super(view);
        new HashSet();
    }

    /**
     * Returns the cached view, or finds it under itemView and caches it; an id not found there
     * gives null, and the unchecked cast means a wrong T only fails where the caller uses the
     * result.
     */
    public <T extends View> T findView(int viewId) {
        T t = (T) this.views.get(viewId);
        if (t == null) {
            t = (T) this.itemView.findViewById(viewId);
            this.views.put(viewId, t);
        }
        return t;
    }

    public CommonViewHolder setAlpha(int viewId, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(alpha);
        } else {
            // Before Honeycomb View.setAlpha does not exist, so a zero-length animation from alpha
            // to alpha with fillAfter holds the view at that opacity.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            findView(viewId).startAnimation(alphaAnimation);
        }
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        ((TextView) findView(viewId)).setTextColor(color);
        return this;
    }

    public CommonViewHolder setOnCheckedListener(int viewId, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        ((CompoundButton) findView(viewId)).setOnCheckedChangeListener(onCheckedChangeListener);
        return this;
    }

    public CommonViewHolder setText(int viewId, CharSequence charSequence) {
        ((TextView) findView(viewId)).setText(charSequence);
        return this;
    }

    /**
     * A view that is not Checkable is left unchanged, so the call does nothing for it.
     */
    public CommonViewHolder setChecked(int viewId, boolean checked) {
        View view = findView(viewId);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    /**
     * For each id, records it in checkedIds, makes the view clickable and installs a listener that
     * forwards the click; an id with no view is still recorded but gets no listener.
     */
    public CommonViewHolder setOnClickListeners(int... viewIds) {
        for (int viewId : viewIds) {
            this.checkedIds.add(Integer.valueOf(viewId));
            View childView = findView(viewId);
            if (childView != null) {
                if (!childView.isClickable()) {
                    childView.setClickable(true);
                }
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no child-click listener set on the adapter, the click is ignored.
                        if (CommonViewHolder.this.adapter.onItemChildClickListener != null) {
                            // The position is read when the click happens, so it reflects any
                            // moves since the holder was bound.
                            int adapterPosition = CommonViewHolder.this.getAdapterPosition();
                            // NO_POSITION means the holder is no longer bound, so the click is
                            // dropped.
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                CommonViewHolder.this.adapter.getClass();
                                int position = adapterPosition + 0;
                                BaseQuickAdapter quickAdapter = CommonViewHolder.this.adapter;
                                quickAdapter.onItemChildClickListener.onItemChildClick(quickAdapter, view, position);
                            }
                        }
                    }
                });
            }
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        // False gives GONE, so the view gives up its layout space.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * False gives INVISIBLE, which keeps the layout space; true gives VISIBLE.
     */
    public CommonViewHolder setInvisible(int viewId, boolean visible) {
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
