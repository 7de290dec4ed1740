/*
 * Edit text whose first input filter strips each entry of a ban list (<, > and &) from incoming
 * text and toasts the list, then passes the result to a SpecialCharFilter. The same list drives
 * both the detection and the toast wording.
 */
package com.evledex.asrsdk.ui.dispatch.widget;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.SpecialCharFilter;
import unnamed.ToastUtil;

public final class BanSpecialCharEditText extends AppCompatEditText {
    /**
     * List order sets the order shown in the toast, "<, >, &".
     */
    public final ArrayList<String> defaultBanSpecialChars = CollectionsKt.arrayListOf("<", ">", "&");

    public BanSpecialCharEditText(Context context) {
        this(context, (AttributeSet) null);
    }

    public BanSpecialCharEditText(Context context, AttributeSet attributeSet) {
        // Passing editTextStyle as the default style keeps the standard edit text look when no
        // style is given.
        super(context, attributeSet, android.R.attr.editTextStyle);
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterBannedChars(this, source, start, end, dest, dstart, dend), new SpecialCharFilter()});
    }

    /**
     * The scan stops at the first entry found, but removal then covers every entry. "x>&" fails on
     * "<", matches ">", toasts once and returns "x".
     */
    public static final CharSequence filterBannedChars(BanSpecialCharEditText banSpecialCharEditText, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.toString();
        Iterator<String> it = banSpecialCharEditText.defaultBanSpecialChars.iterator();
        while (true) {
            if (!it.hasNext()) {
                return source;
            }
            if (StringsKt.contains(text, it.next(), false)) {
                ToastUtil.show("不能输入 " + banSpecialCharEditText.getDisplayBanSpecialChars() + " 特殊符号");
                return banSpecialCharEditText.removeBannedChars(text);
            }
        }
    }

    /**
     * Turns "[<, >, &]" into "<, >, &" by dropping the first and last characters.
     */
    private final String getDisplayBanSpecialChars() {
        String listText = this.defaultBanSpecialChars.toString();
        return listText.substring(1, listText.length() - 1);
    }

    /**
     * Each entry is replaced with the empty string in turn. Since the entries are single
     * characters, the order does not change the result.
     */
    public final String removeBannedChars(String text) {
        Iterator<String> it = this.defaultBanSpecialChars.iterator();
        String result = text;
        while (it.hasNext()) {
            result = StringsKt.replace(result, it.next(), "", false);
        }
        return result;
    }
}
