/*
 * Immutable request that names a source, plus an optional type and summaryType, both boxed so that
 * null can mean unset. The two shorter constructors delegate to the four-argument one, which is
 * the only place the non-null check on sourceId runs.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstAiOperationRequest {

    private final String sourceId;

    private final int sourceType;

    private final Integer type;

    private final Integer summaryType;

    /**
     * For example, new AstAiOperationRequest("id", 1) leaves both type and summaryType null.
     */
    public AstAiOperationRequest(String sourceId, int sourceType) {
        this(sourceId, sourceType, null, null);
    }

    /**
     * The third argument fills summaryType, not type, so ("id", 1, 2) gives type null and
     * summaryType 2.
     */
    public AstAiOperationRequest(String sourceId, int sourceType, Integer summaryType) {
        this(sourceId, sourceType, null, summaryType);
    }

    public AstAiOperationRequest(String sourceId, int sourceType, Integer type, Integer summaryType) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.type = type;
        this.summaryType = summaryType;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final int getSourceType() {
        return this.sourceType;
    }

    public final Integer getSummaryType() {
        return this.summaryType;
    }

    public final Integer getType() {
        return this.type;
    }
}
