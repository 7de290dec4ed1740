/*
 * An edit text for recognition results that keeps a first-line indent on its content and adds
 * spacing after each typed or pasted newline. The constructor registers textChangeWatcher and sets
 * an editable factory and three input filters, which run in array order. Forbidden characters are
 * removed first, then newlines get paragraph spans, then SpecialCharFilter runs. The indent span
 * and the paragraph spacing are built lazily on first use and then reused.
 */
package com.evledex.asrsdk.widget;

import kotlin.LazyKt;
import kotlin.Lazy;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import unnamed.EditableFactoryProvider;
import unnamed.SpecialCharFilter;
import unnamed.TextChangeWatcher;

/**
 * 识别结果编辑框
 */
public final class AstResultEditText extends AppCompatEditText {

    public TextChangeWatcher textChangeWatcher;

    public final Lazy paragraphBottomMarginLazy;

    public final Lazy leadingMarginSpanLazy;

    public final AstResultEditText$ForbiddenCharFilter forbiddenCharFilter;

    public final AstResultEditText$NewlineFilter newlineFilter;

    /**
     * A single shared span object, so the highlight can cover only one range at a time;
     * clearHighlight removes it wherever it is.
     */
    public final ForegroundColorSpan highlightSpan;

    private final LeadingMarginSpan getLeadingMarginSpan() {
        return (LeadingMarginSpan) leadingMarginSpanLazy.getValue();
    }

    private final int getParagraphBottomMargin() {
        return ((Number) paragraphBottomMarginLazy.getValue()).intValue();
    }

    public final void clearHighlight() {
        getEditableText().removeSpan(highlightSpan);
    }

    /**
     * Bolds and underlines a range one character at a time. clearHighlight does not remove these
     * spans.
     */
    public final void applyBoldUnderline(int start, int length) {
        int offset = 0;
        while (offset < length) {
            // Each character gets its own span pair, so start..start+length must lie inside the
            // text. A length of zero or less adds nothing.
            getEditableText().setSpan(new StyleSpan(Typeface.BOLD), start + offset, start + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getEditableText().setSpan(new UnderlineSpan(), start + offset, start + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
        }
    }

    public final void setContent(String text) {
        // text must not be null, because its length sets where the indent span ends.
        super.setText(text);
        // The lazy span is the same object each time, so it is detached before being attached over
        // the new text.
        getEditableText().removeSpan(getLeadingMarginSpan());
        // The span is inclusive at both ends, so the indent grows with text typed at either end.
        getEditableText().setSpan(getLeadingMarginSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Inserting and then deleting a space leaves the text as it was, but it makes two edits at
        // the start, and textChangeWatcher receives both.
        getEditableText().insert(0, " ");
        getEditableText().delete(0, 1);
    }

    public final void setEditCallback(TextChangeWatcher.TextChangeListener textListener) {
        textChangeWatcher.setListener(textListener);
    }

    public AstResultEditText(Context context) {
        this(context, null);
    }

    public AstResultEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.editTextStyle);
        textChangeWatcher = new TextChangeWatcher();
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#ff477bff"));
        paragraphBottomMarginLazy = LazyKt.lazy(AstResultEditText$ParagraphMarginFactory.INSTANCE);
        leadingMarginSpanLazy = LazyKt.lazy(new AstResultEditText$LeadingMarginFactory(this));
        forbiddenCharFilter = new AstResultEditText$ForbiddenCharFilter();
        newlineFilter = new AstResultEditText$NewlineFilter(this);
        addTextChangedListener(textChangeWatcher);
        setEditableFactory(EditableFactoryProvider.get());
        setFilters(new InputFilter[]{forbiddenCharFilter, newlineFilter, new SpecialCharFilter()});
    }

    /**
     * Static accessor through which NewlineFilter reads the private lazy paragraph spacing.
     */
    public static final int paragraphMarginOf(AstResultEditText astResultEditText) {
        return astResultEditText.getParagraphBottomMargin();
    }
}
