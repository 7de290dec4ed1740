/*
 * Shows a full-screen, focusable guide over the activity. Both buttons dismiss it, and only the go
 * button then runs openSuggest. showAsDropDown is overridden so the guide is centred and the
 * activity window is dimmed.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evledex.asrsdk.R;

/**
 * 首次进入首页时的热词引导：屏幕变暗，居中显示说明；点“去设置”打开热词页。
 */
public final class HotwordGuidePopup extends PopupWindow {
    public final Activity activity;

    public HotwordGuidePopup(Activity activity, Runnable openSuggest) {
        super(LayoutInflater.from(activity).inflate(R.layout.layout_ast_hotword_guide, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        // ColorDrawable(0) is a transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        View content = getContentView();
        content.findViewById(R.id.tv_hotword_guide_go).setOnClickListener(v -> {
            // The popup is dismissed before openSuggest runs, so the guide is already gone when
            // the next page opens.
            dismiss();
            openSuggest.run();
        });
        content.findViewById(R.id.tv_hotword_guide_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void showAsDropDown(View anchor) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // This lowers the whole activity window's alpha to 0.4 while the guide is up.
        attributes.alpha = 0.4f;
        activity.getWindow().setAttributes(attributes);
        // The drop-down position is ignored: the anchor only supplies the window to attach to, and
        // the popup is centred.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
