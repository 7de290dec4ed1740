/*
 * Final bean for one ordered sentence, holding its text, an id, a position index and a line-break
 * flag. Text is checked for null both in the main constructor and in setText, so a bean never
 * holds null text through these paths. The second constructor fills default values before
 * delegating to the first.
 */
package com.evledex.asrsdk.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public final class AstAiOrderSentenceBean {

    private String text;

    private int id;
    private int index;
    private boolean lineBreak;

    public AstAiOrderSentenceBean(String text, int id, int index, boolean lineBreak) {
        // Throws at once when text is null, rather than letting a null reach later string use.
        Intrinsics.checkNotNullParameter(text, "text");

        this.text = text;
        this.id = id;
        this.index = index;
        this.lineBreak = lineBreak;
    }

    // 带默认参数的构造：mask 第 2 位置位时 id 取 0，第 3 位置位时 index 取 0
    public AstAiOrderSentenceBean(String text, int id, int index, boolean lineBreak, int mask, DefaultConstructorMarker marker) {
        // The text and lineBreak arguments are always used as passed, and mask bits other than 2
        // and 4 have no effect.
        this(text, (mask & 2) != 0 ? 0 : id, (mask & 4) != 0 ? 0 : index, lineBreak);
    }

    public final int getId() {
        return id;
    }

    public final int getIndex() {
        return index;
    }

    public final boolean getLineBreak() {
        return lineBreak;
    }

    public final String getText() {
        return text;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setLineBreak(boolean lineBreak) {

        this.lineBreak = lineBreak;
    }

    public final void setText(String text) {
        // Same null check as the constructor, so text stays non-null after any update.
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

}
