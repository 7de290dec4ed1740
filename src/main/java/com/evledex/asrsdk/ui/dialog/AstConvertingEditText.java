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
        // Filters run in array order, so this one acts before SpecialCharFilter.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterSpecialChars(source, start, end, dest, dstart, dend), new SpecialCharFilter()});
    }

    /**
     * The whole input text is checked, not only the start to end range. The three checks use | so
     * all of them always run. On a match a toast names <, > and &, and a plain String is returned,
     * which drops any spans.
     */
    public static final CharSequence filterSpecialChars(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        String charSequence2 = charSequence.toString();
        if (StringsKt.contains(charSequence2, "<", false) | StringsKt.contains(charSequence2, ">", false) | StringsKt.contains(charSequence2, "&", false)) {
            ToastUtil.show("不能输入 <,>,& 特殊符号");
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(charSequence2, ">", "", false), "<", "", false), "&", "", false);
        }
        return charSequence;
    }

    public final Function2<Integer, Integer, Unit> getOnSelectionChanged() {
        return (Function2<Integer, Integer, Unit>) this.onSelectionChangedListener;
    }

    @Override
    public final void onSelectionChanged(int i, int i2) {
        // Null until a listener is set. It is called before the base handling, with the new start
        // and end.
        Function2<? super Integer, ? super Integer, Unit> function2 = this.onSelectionChangedListener;
        if (function2 != null) {
            function2.invoke(Integer.valueOf(i), Integer.valueOf(i2));
        }
        super.onSelectionChanged(i, i2);
    }

    public final void setOnSelectionChanged(Function2<? super Integer, ? super Integer, Unit> function2) {
        this.onSelectionChangedListener = function2;
    }
}
