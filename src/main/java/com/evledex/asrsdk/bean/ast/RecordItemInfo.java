/*
 * Pairs a ConvertRecordEntity with an index, both fixed when the object is built.
 */
package com.evledex.asrsdk.bean.ast;

public final class RecordItemInfo {

    private final int index;

    private final ConvertRecordEntity item;

    public RecordItemInfo(ConvertRecordEntity item, int index) {
        this.item = item;
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final ConvertRecordEntity getItem() {
        return this.item;
    }
}
