package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps emoji and other pictographs out of text fields: typed or pasted, they are dropped. */
public class SpecialCharFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                dropped = true;
            } else {
                kept.append(c);
            }
        }
        return dropped ? kept.toString() : null;
    }
}
