package com.evledex.asrsdk.ui.voicequickinput;

import android.text.InputFilter;
import android.text.Spanned;

import unnamed.ToastUtil;

/**
 * The note's text is saved and exported as markup: "<", ">" and "&" are refused with a tip.
 */
public class ContentInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        String kept = text.replaceAll("[<>&]", "");
        if (kept.equals(text)) {
            return null;
        }
        ToastUtil.show("不能输入 <,>,& 特殊符号");
        return kept;
    }
}
