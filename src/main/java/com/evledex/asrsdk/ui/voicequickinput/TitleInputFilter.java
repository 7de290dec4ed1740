package com.evledex.asrsdk.ui.voicequickinput;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The note's title becomes the name of its exported files: line breaks and the characters a file
 * name cannot hold are dropped as they are typed.
 */
public class TitleInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        String kept = text.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "");
        return kept.equals(text) ? null : kept;
    }
}
