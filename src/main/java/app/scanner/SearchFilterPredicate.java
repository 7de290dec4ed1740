package app.scanner;

import android.text.TextUtils;

import unnamed.c82;
import unnamed.of2;

/**
 * Passes only non-empty text, so a blank query never reaches the search request.
 */
public final class SearchFilterPredicate<T> implements c82 {
    public static final SearchFilterPredicate INSTANCE = new SearchFilterPredicate<>();

    @Override
    public boolean test(Object obj) {
        CharSequence charSequence = (CharSequence) obj;
        of2.f(charSequence, "charSequence");
        return !TextUtils.isEmpty(charSequence);
    }
}
