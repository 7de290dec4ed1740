package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served): an item that
 * tells the adapter its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
