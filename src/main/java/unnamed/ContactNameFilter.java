package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** Search input for a contact: a name and a company or department, at most 30 characters, no line breaks. */
public final class ContactNameFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString().replace("\n", "");
        int room = 30 - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        return text.length() > room ? text.substring(0, room) : (text.length() == end - start ? null : text);
    }
}
