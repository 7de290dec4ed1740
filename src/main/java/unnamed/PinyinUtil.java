/*
 * Pinyin helpers over a hutool PinyinEngine: the first letter of one character's pinyin, or the
 * initial of each syllable of a string, joined with a separator.
 */
package unnamed;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.extra.pinyin.PinyinEngine;

import java.util.List;

public final class PinyinUtil {
    public static char firstPinyinLetter(PinyinEngine engine, char chinese) {
        return engine.getPinyin(chinese).charAt(0);
    }

    public static String joinPinyinInitials(PinyinEngine engine, String chinese, String separator) {
        String splitSeparator = separator;
        if (CharSequenceUtil.isEmpty(separator)) {
            // With no separator given, "#" is used to split the pinyin, but the initials are still
            // joined with the separator the caller passed.
            splitSeparator = "#";
        }
        final String pinyin = engine.getPinyin(chinese, splitSeparator);
        final List<String> split = CharSequenceUtil.split(pinyin, splitSeparator);
        // Syllables ni and hao with separator "-" give "n-h"; an empty piece adds an empty string
        // instead of failing on charAt.
        return CollUtil.join(split, separator,
                item -> String.valueOf(item.length() > 0 ? item.charAt(0) : ""));
    }
}
