/*
 * Immutable request describing an edit on a source: the source id and type, an edit type, the
 * texts, and an optional summaryType. sourceId and texts are checked for null at construction,
 * while summaryType may be null.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;


public final class AstAiEditRequest {

    private final String sourceId;

    private final int sourceType;

    private final int type;

    /**
     * Stored by reference, so changes the caller makes to the list after construction show through
     * getTexts.
     */
    private final List<String> texts;

    private final Integer summaryType;

    public AstAiEditRequest(String sourceId, int sourceType, int type, List<String> texts, Integer summaryType) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        Intrinsics.checkNotNullParameter(texts, "texts");
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.type = type;
        this.texts = texts;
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

    public final List<String> getTexts() {
        return this.texts;
    }

    public final int getType() {
        return this.type;
    }
}
