package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's AbstractExpandableItem (not served): an item
 * with sub items and an expanded flag.
 */
public abstract class AbstractExpandableItem<T> {
    protected boolean mExpandable = false;

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public abstract List<T> getSubItems();

    public abstract int getLevel();
}
