/*
 * Wraps one item for a multi-type list adapter, reporting view type 0 when the item is a
 * ContactUserEntity and 1 for anything else, including null.
 */
package com.evledex.asrsdk.bean.ast;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.evledex.asrsdk.bean.ContactUserEntity;


public final class DispatchDeptAndUserBean<T> implements MultiItemEntity {

    private final T item;

    public DispatchDeptAndUserBean(T t) {
        this.item = t;
    }

    public final T getItem() {
        return this.item;
    }

    @Override
    public final int getItemType() {
        T t = this.item;
        return t instanceof ContactUserEntity ? 0 : 1;
    }
}
