/*
 * Holds two non-null lists of KeypointRange, a full one and a filtered one, both checked at
 * construction and kept by reference. Nothing here ties the filtered list to the full one.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;


public final class AstMoodKeyPoints {

    private final List<KeypointRange> keypointList;

    private final List<KeypointRange> keypointFilterList;

    public AstMoodKeyPoints(List<KeypointRange> keypointList, List<KeypointRange> keypointFilterList) {
        Intrinsics.checkNotNullParameter(keypointList, "keypointList");
        Intrinsics.checkNotNullParameter(keypointFilterList, "keypointFilterList");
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
