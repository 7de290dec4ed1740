/*
 * TextWatcher that ignores the before and during hooks and passes the text to a Kotlin callback
 * after each change. The text arrives as a String, or as null when the Editable is null.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangedWatcher implements TextWatcher {
    public final Function1<String, Unit> callback;

    public TextChangedWatcher(Function1<? super String, Unit> callback) {
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.callback.invoke(editable == null ? null : editable.toString());
    }
}
