/*
 * An EditText that strips every typed or pasted character outside a fixed set. The set is CJK
 * ideographs U+4E00 to U+9FA5, ASCII letters, digits, full- and half-width parentheses, 【】《》：,
 * underscore and hyphen. Each constructor calls applyCharFilter with no extra filters once the
 * base view is built.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NormalEditText extends AppCompatEditText {
    public NormalEditText(Context context) {
        super(context);
        applyCharFilter(new InputFilter[0]);
    }

    public NormalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCharFilter(new InputFilter[0]);
    }

    public NormalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCharFilter(new InputFilter[0]);
    }

    /**
     * Puts the character filter first, followed by extraFilters. setFilters replaces the whole
     * filter list, so filters set earlier are dropped unless they are passed in.
     */
    public final void applyCharFilter(InputFilter[] extraFilters) {
        // filter emoji
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z\\d（）()【】《》：_-]");
            Matcher matcher = pattern.matcher(source);

            // A source that holds any disallowed character is returned without them.
            if (!matcher.find())//判断是否含非法字符
            {
                return source;
            } else {
                // Removes each disallowed character, so pasting "a b!" inserts "ab". Input that is
                // already clean is returned as given.
                String replaceString = matcher.replaceAll("");
                return replaceString.trim();
            }
        };

        ArrayList<InputFilter> filterList = new ArrayList<InputFilter>();
        filterList.add(filter);
        filterList.addAll(Arrays.asList(extraFilters));

        setFilters(filterList.toArray(new InputFilter[0]));
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }
}
