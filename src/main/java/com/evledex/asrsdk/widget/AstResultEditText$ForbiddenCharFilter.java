/*
 * Removes every <, > and & from inserted text and shows a toast when it does so. Input without
 * these characters passes through unchanged.
 */
package com.evledex.asrsdk.widget;

import kotlin.text.StringsKt;
import android.text.InputFilter;
import android.text.Spanned;

import unnamed.ToastUtil;

public final class AstResultEditText$ForbiddenCharFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.toString();
        if (!(StringsKt.contains(text, "<", false) | StringsKt.contains(text, ">", false)) && !StringsKt.contains(text, "&", false)) {
            return source;
        }

        ToastUtil.show("\u4e0d\u80fd\u8f93\u5165 <,>,& \u7279\u6b8a\u7b26\u53f7");
        // Example: typing a<b inserts ab. The result is a plain String, so any spans on the source
        // are lost.
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(text, ">", "", false), "<", "", false), "&", "", false);
    }
}
