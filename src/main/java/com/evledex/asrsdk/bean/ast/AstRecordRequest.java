/*
 * Immutable source id and source type identifying a record. The constructor rejects a null
 * sourceId before storing either value.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstRecordRequest {

    private final String sourceId;

    private final int sourceType;

    public AstRecordRequest(String sourceId, int sourceType) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final int getSourceType() {
        return this.sourceType;
    }
}
