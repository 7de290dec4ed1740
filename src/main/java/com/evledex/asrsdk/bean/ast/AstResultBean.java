/*
 * Bundles a list of sections with two sorted maps from Long keys to Integer values, one for the
 * full view and one for a filtered view. All three are required to be non-null at construction and
 * are handed out by reference, so callers share, and may change, the same objects.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;


public final class AstResultBean {

    private final List<SectionBean> sectionList;

    /**
     * A ConcurrentSkipListMap keeps its keys in ascending order and can be used from several
     * threads. floorEntry(k) returns the entry with the largest key not above k, so with keys 0,
     * 1500 and 3000, k = 2000 gives the 1500 entry.
     */
    private final ConcurrentSkipListMap<Long, Integer> playPosWithItemPos;

    private final ConcurrentSkipListMap<Long, Integer> filterPlayPosWithItemPos;

    public AstResultBean(List<SectionBean> sectionList, ConcurrentSkipListMap<Long, Integer> playPosWithItemPos, ConcurrentSkipListMap<Long, Integer> filterPlayPosWithItemPos) {
        Intrinsics.checkNotNullParameter(sectionList, "sectionList");
        Intrinsics.checkNotNullParameter(playPosWithItemPos, "playPosWithItemPos");
        Intrinsics.checkNotNullParameter(filterPlayPosWithItemPos, "filterPlayPosWithItemPos");
        this.sectionList = sectionList;
        this.playPosWithItemPos = playPosWithItemPos;
        this.filterPlayPosWithItemPos = filterPlayPosWithItemPos;
    }

    public final ConcurrentSkipListMap<Long, Integer> getFilterPlayPosWithItemPos() {
        return this.filterPlayPosWithItemPos;
    }

    public final ConcurrentSkipListMap<Long, Integer> getPlayPosWithItemPos() {
        return this.playPosWithItemPos;
    }

    public final List<SectionBean> getSectionList() {
        return this.sectionList;
    }
}
