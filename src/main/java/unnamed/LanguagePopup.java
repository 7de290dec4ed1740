/*
 * A bottom-anchored dialog, as wide as the screen, with Chinese, English and close buttons. Each
 * language button dismisses the dialog first and then calls the listener, which may be null. The
 * close button only dismisses.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evledex.asrsdk.R;

/**
 * 识别语言选择：中文或英文。
 */
public final class LanguagePopup extends BaseDialog {
    public OnLanguageClickListener listener;

    public LanguagePopup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ast_language;
    }

    @Override
    public void bindViews(View view) {
        view.findViewById(R.id.tv_chinese).setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed even when no listener is set; the choice then has no further
            // effect.
            if (listener != null) {
                listener.onChineseClick();
            }
        });
        view.findViewById(R.id.tv_english).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onEnglishClick();
            }
        });
        view.findViewById(R.id.bt_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void setWindowAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is pinned to the bottom edge, and its width is set to the display's pixel
        // width, so it spans the screen whatever width the layout declares.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(attributes);
    }

    public interface OnLanguageClickListener {
        void onChineseClick();

        void onEnglishClick();
    }
}
