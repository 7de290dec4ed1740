/*
 * Input filter that strips code points listed in a static set built once at class load from single
 * values and inclusive ranges. filter walks the typed range one code point at a time, drops each
 * listed one at 128 or above together with a directly following U+FE0F variation selector, and
 * returns the original text untouched when nothing was dropped. It also reports the plain text
 * input type for key listener use.
 */
package unnamed;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.BaseKeyListener;

import java.util.HashSet;
import java.util.Set;

public final class EmojiFilter extends BaseKeyListener implements InputFilter {
    /**
     * Holds each code point as a one-code-point String, so lookups must build the same form;
     * shared and mutable, filled by the static block.
     */
    public static Set<String> emojiCodePoints = new HashSet<>();

    static {
        addCodePointRange(emojiCodePoints, 128513, 128591);
        addCodePointRange(emojiCodePoints, 9986, 10160);
        addCodePointRange(emojiCodePoints, 128640, 128704);
        addCodePoint(emojiCodePoints, 9410);
        addCodePointRange(emojiCodePoints, 127344, 127569);
        addCodePointRange(emojiCodePoints, 128512, 128566);
        addCodePointRange(emojiCodePoints, 128641, 128709);
        addCodePointRange(emojiCodePoints, 127757, 128359);
        addCodePoint(emojiCodePoints, 126980);
        addCodePoint(emojiCodePoints, 127183);
        addCodePointRange(emojiCodePoints, 127744, 127757);
        addCodePointRange(emojiCodePoints, 128507, 128511);
        addCodePoint(emojiCodePoints, 169);
        addCodePoint(emojiCodePoints, 174);
        addCodePoint(emojiCodePoints, 35);
        addCodePoint(emojiCodePoints, 8252);
        addCodePoint(emojiCodePoints, 8265);
        addCodePoint(emojiCodePoints, 8419);
        addCodePoint(emojiCodePoints, 8482);
        addCodePoint(emojiCodePoints, 8505);
        addCodePointRange(emojiCodePoints, 8596, 8601);
        addCodePointRange(emojiCodePoints, 8617, 8618);
        addCodePointRange(emojiCodePoints, 8986, 8987);
        addCodePointRange(emojiCodePoints, 9193, 9196);
        addCodePoint(emojiCodePoints, 9200);
        addCodePoint(emojiCodePoints, 9203);
        addCodePointRange(emojiCodePoints, 9642, 9643);
        addCodePointRange(emojiCodePoints, 9723, 9726);
        addCodePointRange(emojiCodePoints, 9728, 9982);
        addCodePointRange(emojiCodePoints, 10548, 10549);
        addCodePointRange(emojiCodePoints, 11013, 11015);
        addCodePointRange(emojiCodePoints, 11035, 11036);
        addCodePoint(emojiCodePoints, 11088);
        addCodePoint(emojiCodePoints, 11093);
        addCodePoint(emojiCodePoints, 12336);
        addCodePoint(emojiCodePoints, 12349);
        addCodePoint(emojiCodePoints, 12951);
        addCodePoint(emojiCodePoints, 12953);
    }

    public static void addCodePoint(Set<String> set, int codePoint) {
        if (set == null) {
            return;
        }
        // The set argument is only checked for null; the value always goes into emojiCodePoints.
        emojiCodePoints.add(new String(new int[]{codePoint}, 0, 1));
    }

    /**
     * Adds every value from first to last inclusive; first greater than last adds nothing, and
     * 8617..8618 adds two entries.
     */
    public static void addCodePointRange(Set<String> set, int first, int last) {
        if (set == null || first > last) {
            return;
        }
        while (first <= last) {
            emojiCodePoints.add(new String(new int[]{first}, 0, 1));
            first++;
        }
    }

    @Override // android.text.method.BaseKeyListener, android.text.method.KeyListener
    public final int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int i = 0;
        while (true) {
            if (i < source.length()) {
                Integer.toHexString(source.charAt(i));
                i++;
            } else {
                new StringBuilder().append(source.toString()).append(" length： ").append(source.toString().length()).append(" ；bytes length： ").append(source.toString().getBytes().length);
                StringBuilder kept = new StringBuilder();
                boolean removed = false;
                int k = start;
                while (k < end) {
                    int cp = Character.codePointAt(source, k);
                    // Capping at end keeps a surrogate pair that straddles end from reading past
                    // the filtered range.
                    int next = Math.min(k + Character.charCount(cp), end);
                    // Values below 128 are always kept, so 35, though in the set, is never
                    // removed. Example: 'a', code point 128512 as a two-char surrogate pair, then
                    // 'b', over 0..4 returns "ab".
                    if (cp >= 128 && emojiCodePoints.contains(new String(new int[]{cp}, 0, 1))) {
                        removed = true;
                        k = next;
                        // A U+FE0F right after a removed code point is dropped with it so no bare
                        // selector is left behind.
                        if (k < end && source.charAt(k) == '\uFE0F') {
                            k++;
                        }
                        continue;
                    }
                    kept.append(source, k, next);
                    k = next;
                }
                // Returning source unchanged keeps the input as typed; otherwise only the kept
                // part of start..end replaces it.
                return removed ? kept.toString() : source;
            }
        }
    }
}
