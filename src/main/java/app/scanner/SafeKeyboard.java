/*
 * The constructor builds every key once and hides the keyboard; attachEditText then ties each
 * field's focus and tap to the shared target, and every key acts on whichever field target holds.
 * The shift state is shared too and applies to all typed letters until pressed again.
 */
package app.scanner;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The in-app keyboard for passwords: it is laid out in the given container and types into the
 * attached fields instead of the system keyboard, which stays closed while lockInput is set. It
 * shows when an attached field takes focus or is tapped, and hides on 完成.
 */
public class SafeKeyboard {
    /**
     * Each string becomes one row and each character one key, so the rows hold 10, 10, 9 and 7
     * keys.
     */
    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};

    /**
     * Keys the host adds to the standard ones; none by default.
     */
    public Set<String> customKeys;
    public final KeyboardState keyboardState = new KeyboardState();
    public boolean lockInput;
    public final LinearLayout container;
    public final View rootView;
    public final SafeKeyboardConfig config;
    private final List<EditText> fields = new ArrayList<>();
    /**
     * Null until a field is focused or tapped, and while null, typing and deleting do nothing.
     */
    private EditText target;
    private boolean upperCase;
    private final View keyboardView;

    public static class KeyboardState {
        public boolean useCustomKeys;
    }

    public SafeKeyboard(Context context, LinearLayout container, View rootView, View scrollView, SafeKeyboardConfig config) {
        this.container = container;
        this.rootView = rootView;
        this.config = config;
        // The container supplies layout params but attachment is deferred (false); the view is
        // added only after its keys are built.
        keyboardView = LayoutInflater.from(context).inflate(SafeKeyboardConfig.containerLayout, container, false);
        ((TextView) keyboardView.findViewById(R.id.tv_keyboard_title)).setText(config.title);
        LinearLayout keys = keyboardView.findViewById(SafeKeyboardConfig.keyboardViewId);
        for (String row : ROWS) {
            LinearLayout line = new LinearLayout(context);
            for (char c : row.toCharArray()) {
                // The listener reads the key's own label, so the label is exactly what is typed.
                line.addView(key(context, String.valueOf(c), v -> type(((TextView) v).getText().toString())));
            }
            keys.addView(line);
        }
        LinearLayout last = new LinearLayout(context);
        // Shift is a toggle, not a one-shot: it stays on until pressed again.
        last.addView(key(context, "⇧", v -> upperCase = !upperCase));
        last.addView(key(context, "⌫", v -> delete()));
        last.addView(key(context, "完成", v -> hide()));
        keys.addView(last);
        keyboardView.setVisibility(View.GONE);
        container.addView(keyboardView);
    }

    private TextView key(Context context, String text, View.OnClickListener listener) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(context.getResources().getColor(SafeKeyboardConfig.doneTextColor));
        key.setPadding(0, 24, 0, 24);
        // Zero width with weight 1 splits each row evenly, so keys in the 7-key row are wider than
        // in the 10-key rows.
        key.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        key.setOnClickListener(listener);
        return key;
    }

    public void attachEditText(final EditText editText) {
        fields.add(editText);
        // lockInput is read at attach time, so changing it later does not affect fields already
        // attached; setShowSoftInputOnFocus needs API 21.
        if (lockInput && Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
        }
        // Replaces any focus listener the field already had.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                target = editText;
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        // Tapping an already focused field fires no focus change, so a tap also shows the keyboard
        // again after 完成.
        editText.setOnClickListener(v -> {
            target = editText;
            keyboardView.setVisibility(View.VISIBLE);
        });
    }

    private void type(String text) {
        if (target != null) {
            Editable editable = target.getText();
            // With no cursor, getSelectionStart is -1 and the text goes to position 0; with shift
            // on, "a" is inserted as "A".
            editable.insert(Math.max(0, target.getSelectionStart()), upperCase ? text.toUpperCase() : text);
        }
    }

    private void delete() {
        if (target != null) {
            int at = target.getSelectionStart();
            // At position 0 there is nothing before the cursor; for "abc" with the cursor at 3,
            // the range 2 to 3 removes "c".
            if (at > 0) {
                target.getText().delete(at - 1, at);
            }
        }
    }

    /**
     * Only hides the view; target stays set, so a later tap on the same field shows the keyboard
     * for it.
     */
    public void hide() {
        keyboardView.setVisibility(View.GONE);
    }
}
