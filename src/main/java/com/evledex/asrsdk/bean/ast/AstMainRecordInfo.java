/*
 * Pairs a list of in-progress records with a list of recent ones. goingList is fixed at
 * construction, while recentRecordList can be replaced later. Neither list is checked for null or
 * copied.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

public final class AstMainRecordInfo {

    private final List<ConvertRecordEntity> goingList;

    /**
     * Not final, so setRecentRecordList can swap in a different list reference.
     */
    private List<ConvertRecordEntity> recentRecordList;

    public AstMainRecordInfo(List<ConvertRecordEntity> goingList, List<ConvertRecordEntity> recentRecordList) {
        this.goingList = goingList;
        this.recentRecordList = recentRecordList;
    }

    public final List<ConvertRecordEntity> getGoingList() {
        return this.goingList;
    }

    public final List<ConvertRecordEntity> getRecentRecordList() {
        return this.recentRecordList;
    }

    public final void setRecentRecordList(List<ConvertRecordEntity> recentRecordList) {
        this.recentRecordList = recentRecordList;
    }
}
