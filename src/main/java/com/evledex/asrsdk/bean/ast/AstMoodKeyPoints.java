package com.evledex.asrsdk.bean.ast;

import java.util.List;

import unnamed.of2;

public final class AstMoodKeyPoints {

    private final List<KeypointRange> keypointList;

    private final List<KeypointRange> keypointFilterList;

    /**
     * Both arguments share one type. Passing them in the wrong order swaps the full and filtered
     * key points without error.
     */
    public AstMoodKeyPoints(List<KeypointRange> keypointList, List<KeypointRange> keypointFilterList) {
        of2.e(keypointList, "keypointList");
        of2.e(keypointFilterList, "keypointFilterList");
        this.keypointList = keypointList;
        this.keypointFilterList = keypointFilterList;
    }

    public final List<KeypointRange> getKeypointFilterList() {
        return this.keypointFilterList;
    }

    public final List<KeypointRange> getKeypointList() {
        return this.keypointList;
    }
}
