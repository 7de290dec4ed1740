/*
 * Immutable bundle of three export texts: the translation, the ordered AI text and the AI note.
 * All three must be non-null at construction, so the getters never return null, but any of them
 * may be an empty string.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstExportResult {
    private final String translateText;
    private final String aiOrderText;
    private final String aiNoteText;

    public AstExportResult(String translateText, String aiOrderText, String aiNoteText) {
        Intrinsics.checkNotNullParameter(translateText, "translateText");
        Intrinsics.checkNotNullParameter(aiOrderText, "aiOrderText");
        Intrinsics.checkNotNullParameter(aiNoteText, "aiNoteText");
        this.translateText = translateText;
        this.aiOrderText = aiOrderText;
        this.aiNoteText = aiNoteText;
    }

    public final String getAiNoteText() {
        return this.aiNoteText;
    }

    public final String getAiOrderText() {
        return this.aiOrderText;
    }

    public final String getTranslateText() {
        return this.translateText;
    }
}
