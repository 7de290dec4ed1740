/*
 * A text view that keeps the full text it was given but shows only a prefix that fits a weighted
 * length budget, followed by "...". setText stores the text in fullText and displays the cut
 * version. getText returns fullText, so callers read back what they set rather than what is shown.
 * setMaxLen changes the budget only for later setText calls.
 */
package com.evledex.asrsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AudioEnergyCalculator;

/**
 * 可截取指定长度
 */
public final class AstEllipsizeTextView extends AppCompatTextView {

    public CharSequence fullText;

    public int maxLength;

    @Override
    public final CharSequence getText() {
        CharSequence charSequence = fullText;
        if (charSequence == null) {
            charSequence = "";
        }
        return charSequence;
    }

    public final void setMaxLen(int maxLen) {
        maxLength = maxLen;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        fullText = charSequence;
        StringBuilder stringBuilder = new StringBuilder();
        float usedLength = 0f;
        if (charSequence != null) {
            int length = charSequence.length();
            int index = 0;
            // Characters for which isCjkChar holds count 1 and all others count 0.5. With
            // maxLength 10, ten such characters or twenty others fit, and one more cuts the text
            // there and appends "...".
            while (index < length) {
                char ch = charSequence.charAt(index);
                String charText = String.valueOf(ch);
                if (AudioEnergyCalculator.INSTANCE.isCjkChar(charText)) {
                    usedLength += 1.0f;
                    // Example with maxLength 10: nine characters that count 1 followed by three
                    // others reach 9, 9.5, 10 and then 10.5. So nine plus two are kept and "..."
                    // is added; the dots themselves are not counted.
                    if (usedLength > ((float) maxLength)) {
                        StringBuilder ellipsized = new StringBuilder();
                        ellipsized.append(stringBuilder);
                        ellipsized.append("...");
                        super.setText(ellipsized.toString(), bufferType);
                        return;
                    }
                } else {
                    usedLength += 0.5f;
                    if (usedLength > ((float) maxLength)) {
                        StringBuilder ellipsized = new StringBuilder();
                        ellipsized.append(stringBuilder);
                        ellipsized.append("...");
                        super.setText(ellipsized.toString(), bufferType);
                        return;
                    }
                }
                stringBuilder.append(ch);
                index++;
            }
        }
        // The whole text fits. It is shown as a plain String, so any spans in the input are
        // dropped.
        String text = "";
        if (charSequence != null) {
            String toString = charSequence.toString();
            if (toString != null) {
                text = toString;
            }
        }
        super.setText(text, bufferType);
    }

    public AstEllipsizeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        maxLength = 10;
        // Re-applies the stored text now that maxLength is 10, because any setText during the
        // super constructor ran while maxLength was still 0.
        setText(fullText);
    }
}
