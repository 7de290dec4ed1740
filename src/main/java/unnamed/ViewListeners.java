/*
 * Plain-Java listener helpers. One is a click wrapper that drops clicks within 300 ms of the
 * previous one; the other is a text watcher that reports the text after each change as a String.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public final class ViewListeners {
    public static void setSafeClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Kept per wrapped listener and updated on every click, passed or dropped. A steady
            // stream of taps less than 300 ms apart therefore fires only the first.
            public long lastClickTime = 0;

            @Override
            public final void onClick(View v) {
                long curTime = System.currentTimeMillis();
                if (curTime - lastClickTime > 300L) {
                    listener.onClick(v);
                }
                lastClickTime = curTime;
            }
        });
    }

    /**
     * Adds a new watcher on each call, so calling it twice on one EditText reports each change
     * twice.
     */
    public static void setTextChangedListener(EditText editText, OnTextChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void afterTextChanged(Editable search) {
                listener.onTextChanged(search.toString());
            }
        });
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }
}
