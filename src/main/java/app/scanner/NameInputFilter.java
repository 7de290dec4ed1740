/*
 * Accepts a typed or pasted chunk only when every character is in the allowed class, and otherwise
 * replaces the whole chunk with nothing.
 */
package app.scanner;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NameInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 只允许中日韩字符与符号、字母、数字、空白及标点，其余字符（如表情）一律拒绝
        String regex = "[\\uFE30-\\uFE4F" +
                "\\uFE10-\\uFE1F" +
                "\\u3300-\\u33FF" +
                "\\u2E80-\\u2EFF" +
                "\\u3000-\\u303F" +
                "\\u31C0-\\u31EF" +
                "\\u2F00-\\u2FDF" +
                "\\u2FF0-\\u2FFF" +
                "\\u4e00-\\u9fa5" +
                "a-zA-Z0-9" +
                "\\s" +
                "\\n" +
                "\\p{P}" +
                "\\p{Sc}]+";

        Pattern reg = Pattern.compile(regex);
        Matcher matcher = reg.matcher(source);


        String log = "source:" + source + " ,matcher:" + matcher.matches();
        // matches() needs the whole chunk to match, so one disallowed character, such as an
        // emoji's surrogate pair, drops the entire paste. An empty source fails the + quantifier,
        // but returning "" still lets deletions through.
        if (matcher.matches()) {
            return source;
        } else {
            // 不支持输入此类表情
            return "";
        }
    }
}
