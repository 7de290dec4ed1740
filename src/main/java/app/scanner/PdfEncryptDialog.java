/*
 * A full-screen dialog that collects a PDF encryption password twice, through a SafeKeyboard
 * attached to both inputs, and hands it to a PasswordListener. initViews wires the views, the
 * 16-character limit on each input and the keyboard. show styles the window and focuses the first
 * input after a delay. onClick either reports the matching password and closes, or shows a toast
 * naming what is wrong. Each input has a clear button, shown only while it holds text, and an eye
 * toggle whose view tag tracks whether the text is visible.
 */
package app.scanner;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.Set;

/**
 * @Description pdf加密的输入密码框
 */
public class PdfEncryptDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Built on the thread that creates the dialog; it carries only the delayed focus request,
     * which dismiss clears.
     */
    public Handler handler = new Handler();
    /**
     * May be null; confirming then just closes the dialog without reporting the password.
     */
    public PasswordListener listener;
    public TextView confirmButton;
    public TextView cancelButton;
    public EditText passwordInput;//第一个输入
    public EditText confirmInput;//第二个输入
    /**
     * Its tag records the state: "1" after a tap revealed the text and "0" after one masked it;
     * any tag other than "0", including null, makes the next tap mask the text.
     */
    public ImageView passwordToggle;
    public ImageView confirmToggle;
    /**
     * Built in initViews and shared by both inputs.
     */
    public SafeKeyboard safeKeyboard;


    public PdfEncryptDialog(Context context, PasswordListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_pdf_encrypt;
    }

    @Override
    public void initViews() {
        confirmButton = (TextView) this.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) this.findViewById(R.id.tv_cancel);
        passwordInput = (EditText) findViewById(R.id.tv_pdf_encrypt_edit);
        confirmInput = (EditText) findViewById(R.id.tv_pdf_encrypt_pass_edit);
        passwordToggle = (ImageView) findViewById(R.id.iv_pdf_encrypt_edit);
        confirmToggle = (ImageView) findViewById(R.id.iv_pdf_encrypt_pass_edit);
        // Both inputs start masked; the toggles later swap this transformation for null to reveal
        // the text.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Longer text, such as a 20-character paste, is cut to 16 and a toast warns. The
                // delete fires this watcher again with 16 characters, and that second pass updates
                // the clear button.
                if (s.length() > 16) {
                    ToastUtils2.showLongToast("密码最长16位");
                    s.delete(16, s.length());
                    return;
                }
                int len = passwordInput.getText().length();
                // The clear button is gone while the field is empty and visible otherwise.
                findViewById(R.id.iv_pdf_encrypt_edit_clear).setVisibility(len == 0 ? View.GONE : View.VISIBLE);
            }
        });
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same 16-character cap and re-entry through the watcher as for the first
                // input.
                if (s.length() > 16) {
                    ToastUtils2.showLongToast("密码最长16位");
                    s.delete(16, s.length());
                    return;
                }
                int len = confirmInput.getText().length();
                findViewById(R.id.iv_pdf_encrypt_pass_edit_clear).setVisibility(len == 0 ? View.GONE : View.VISIBLE);
            }
        });
        // The clear buttons have no fields, so onClick matches them by id.
        findViewById(R.id.iv_pdf_encrypt_edit_clear).setOnClickListener(this);
        findViewById(R.id.iv_pdf_encrypt_pass_edit_clear).setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        confirmToggle.setOnClickListener(this);

        View contentLayout = findViewById(R.id.fl_pdf_encrypt_root_layout);
        // The keyboard draws into the safe_keyboard_place container and is given the dialog's root
        // layout, with the title and name set in config.
        LinearLayout keyboardContainer = (LinearLayout) findViewById(R.id.safe_keyboard_place);
        SafeKeyboardConfig config = new SafeKeyboardConfig();
        config.title = "加密安全软键盘";
        config.name = "加密安全软键盘";
        safeKeyboard = new SafeKeyboard(getContext(), keyboardContainer, contentLayout, null, config);
        Set<String> customKeys = safeKeyboard.customKeys;
        // useCustomKeys is switched on only when the keyboard already reports a non-empty
        // customKeys set; a null or empty set leaves it untouched.
        if (customKeys != null && !customKeys.isEmpty()) {
            safeKeyboard.keyboardState.useCustomKeys = true;
        }
        safeKeyboard.lockInput = true;
        safeKeyboard.attachEditText(passwordInput);
        safeKeyboard.attachEditText(confirmInput);
    }

    @Override
    public void show() {
        super.show();
        // The attributes are applied after super.show(), so this showing gets the full-screen size
        // and the bottom animation.
        applyWindowStyle();
        // Focus is requested 300 ms later rather than at once; dismiss removes the pending request
        // so it cannot run after the dialog closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInput.requestFocus();
            }
        }, 300);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed focus request.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Centers the window, makes it fill the screen in both directions and uses the
     * cls_dialog_bottom_anim window animation.
     */
    public void applyWindowStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: empty first input, empty second input, then mismatch. The first
        // failure shows its toast and keeps the dialog open.
        if (v == confirmButton) {
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils2.showLongToast("请输入密码");
                return;
            }
            String password1 = confirmInput.getText().toString();
            if (TextUtils.isEmpty(password1)) {
                ToastUtils2.showLongToast("请再次输入密码");
                return;
            }
            // The comparison is exact, so "abc" and "abc " differ and are rejected.
            if (!TextUtils.equals(password, password1)) {
                ToastUtils2.showLongToast("前后输⼊密码不⼀致");
                return;
            }
            // The listener receives the first input's text; with no listener the dialog still
            // closes.
            if (listener != null) {
                listener.onPasswordSet(password);
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v.getId() == R.id.iv_pdf_encrypt_edit_clear) {
            passwordInput.setText("");
        } else if (v.getId() == R.id.iv_pdf_encrypt_pass_edit_clear) {
            confirmInput.setText("");
        } else if (v == passwordToggle) {
            // A non-String tag would fail this cast; "0" means the text is masked now, so this tap
            // reveals it.
            if (TextUtils.equals((String) passwordToggle.getTag(), "0")) {
                passwordToggle.setTag("1");
                passwordToggle.setImageResource(R.drawable.cls_scanner_pdf_pass_show);
                // A null transformation shows the raw characters.
                passwordInput.setTransformationMethod(null);
            } else {
                passwordToggle.setTag("0");
                passwordToggle.setImageResource(R.drawable.cls_scanner_pdf_pass_un_show);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == confirmToggle) {
            // The same toggle rule as the first input, applied to the confirmation field and its
            // own tag.
            if (TextUtils.equals((String) confirmToggle.getTag(), "0")) {
                confirmToggle.setTag("1");
                confirmToggle.setImageResource(R.drawable.cls_scanner_pdf_pass_show);
                confirmInput.setTransformationMethod(null);
            } else {
                confirmToggle.setTag("0");
                confirmToggle.setImageResource(R.drawable.cls_scanner_pdf_pass_un_show);
                confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Called with the confirmed password once both entries are non-empty and equal, just before
     * the dialog closes.
     */
    public interface PasswordListener {
        void onPasswordSet(String password);
    }
}
