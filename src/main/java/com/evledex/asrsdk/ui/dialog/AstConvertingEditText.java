/*
 * Edit text that refuses <, > and &. Its first input filter strips them and shows a toast, then a
 * SpecialCharFilter processes that output. Each selection change is also forwarded to an optional
 * callback before the default handling.
 */
package com.evledex.asrsdk.ui.dialog;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function2;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import unnamed.SpecialCharFilter;
import unnamed.ToastUtil;

public final class AstConvertingEditText extends AppCompatEditText {
    public Function2<? super Integer, ? super Integer, Unit> onSelectionChangedListener;

    public AstConvertingEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Filters run in array order, each receiving the previous one's result, so
        // SpecialCharFilter never sees the three stripped symbols.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterSpecialChars(source, start, end, dest, dstart, dend), new SpecialCharFilter()});
    }

    /**
     * With no banned symbol present, the source is returned unchanged with its spans. Otherwise a
     * plain String is returned, e.g. "a<b&c" becomes "abc", with one toast per edit however many
     * symbols there were.
     */
    public static final CharSequence filterSpecialChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.toString();
        // The non-short-circuit | still evaluates all three checks; the result is the same as with
        // ||.
        if (StringsKt.contains(text, "<", false) | StringsKt.contains(text, ">", false) | StringsKt.contains(text, "&", false)) {
            ToastUtil.show("不能输入 <,>,& 特殊符号");
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(text, ">", "", false), "<", "", false), "&", "", false);
        }
        return source;
    }

    public final Function2<Integer, Integer, Unit> getOnSelectionChanged() {
        return (Function2<Integer, Integer, Unit>) this.onSelectionChangedListener;
    }

    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        Function2<? super Integer, ? super Integer, Unit> listener = this.onSelectionChangedListener;
        if (listener != null) {
            listener.invoke(Integer.valueOf(selStart), Integer.valueOf(selEnd));
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    public final void setOnSelectionChanged(Function2<? super Integer, ? super Integer, Unit> listener) {
        this.onSelectionChangedListener = listener;
    }
}
