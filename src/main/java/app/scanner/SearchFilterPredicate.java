/*
 * RxJava filter that passes only non-empty character sequences, shared as one stateless instance.
 * A null element fails the Kotlin non-null check and throws.
 */
package app.scanner;

import android.text.TextUtils;

import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;

public final class SearchFilterPredicate<T> implements Predicate {
    public static final SearchFilterPredicate INSTANCE = new SearchFilterPredicate<>();

    @Override
    public boolean test(Object obj) {
        CharSequence charSequence = (CharSequence) obj;
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        return !TextUtils.isEmpty(charSequence);
    }
}
