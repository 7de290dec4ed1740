/*
 * Builds a popup 250 dp wide and full height that lists UserInfo results in a RecyclerView and has
 * confirm-all and reject-all buttons. Tapping any item except the first passes that item's
 * maxCount to the OnResultSelectListener. Each button opens an AstDeleteConfirmDialog, and the
 * matching ConfirmAllListener or RejectAllListener runs only from that dialog's callback.
 * setResults swaps the data and then refreshes both buttons, which are enabled only while some
 * item after the first has usedCount 3 or 5. Pressing a button dims its background and text, and
 * releasing it restores them.
 */
package unnamed;

import kotlin.Unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.ui.dialog.AstDeleteConfirmDialog;

import java.util.List;

public final class VoiceResultPopupWindow extends PopupWindow {

    public final Context context;
    /**
     * Dereferenced without a null check when the confirm dialog fires, so it must be non-null.
     */
    public final ConfirmAllListener confirmAllCallback;
    public final RejectAllListener rejectAllCallback;
    public final NavigationItemAdapter adapter;
    public RecyclerView recyclerView;
    public TextView confirmAllView;
    public TextView rejectAllView;
    /**
     * Null until setResultSelectListener is called; item taps are ignored while it is null.
     */
    public OnResultSelectListener listener;

    public interface OnResultSelectListener {
        void onResultSelected(int position);
    }

    public VoiceResultPopupWindow(Context context, ConfirmAllListener confirm, RejectAllListener reject) {
        super(context);
        this.context = context;
        this.confirmAllCallback = confirm;
        this.rejectAllCallback = reject;
        adapter = new NavigationItemAdapter();
        setWidth(DensityUtil.dp2px(250.0f));
        // The popup spans the full height.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopWindowAnim_Right);
        View contentView = View.inflate(context, R.layout.layout_ast_voice_result_popupwindow, null);
        // The content view must be set before the findViewById calls below, which search it.
        setContentView(contentView);
        View rvNav = getContentView().findViewById(R.id.rv_navigation);
        recyclerView = (RecyclerView) rvNav;
        recyclerView.setAdapter(adapter);
        View emptyView = View.inflate(context, R.layout.asr_layout_loadsir_empty, null);
        // Layout handed to the adapter as its empty view.
        adapter.setEmptyView(emptyView);
        // The position arrives boxed and is unwrapped through Number. The listener gets the item's
        // maxCount, not its position. Unit is returned because the listener is a Kotlin function
        // type.
        ViewExtensionsKt.setOnItemClickListener(adapter, (view, position) -> {
            int index = ((Number) position).intValue();
            // the first item is not selectable
            if (index != 0) {
                OnResultSelectListener onResultSelectListener = VoiceResultPopupWindow.this.listener;
                if (onResultSelectListener != null) {
                    onResultSelectListener.onResultSelected(((UserInfo) VoiceResultPopupWindow.this.adapter.getData().get(index)).maxCount);
                }
            }
            return Unit.INSTANCE;
        });
        View confirmView = getContentView().findViewById(R.id.tvConfirmAll);
        confirmAllView = (TextView) confirmView;
        View rejectView = getContentView().findViewById(R.id.tvRejectAll);
        rejectAllView = (TextView) rejectView;
        confirmAllView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VoiceResultPopupWindow.onConfirmAllClick(VoiceResultPopupWindow.this, view);
            }
        });
        rejectAllView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VoiceResultPopupWindow.onRejectAllClick(VoiceResultPopupWindow.this, view);
            }
        });
        // The touch handler always returns false, so the click listeners set above still receive
        // clicks.
        applyPressEffect(confirmAllView);
        applyPressEffect(rejectAllView);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void applyPressEffect(final TextView textView) {
        // The color is captured on each press; on release the text returns to that color, so
        // colors set by the update methods are kept.
        final int[] currentTextColor = {textView.getCurrentTextColor()};
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 0 is MotionEvent.ACTION_DOWN.
                if (motionEvent.getAction() == 0) {
                    currentTextColor[0] = textView.getCurrentTextColor();
                }
                return VoiceResultPopupWindow.onPressFeedback(textView, currentTextColor[0], view, motionEvent);
            }
        });
    }

    public static final void onConfirmAllClick(VoiceResultPopupWindow voiceResultPopupWindow, View view) {
        // The dialog's callback is the only path to confirmAllCallback.
        AstDeleteConfirmDialog dialog = new AstDeleteConfirmDialog(voiceResultPopupWindow.context, () -> runConfirmAll(voiceResultPopupWindow));
        dialog.setMessage("\u786e\u5b9a\u5168\u90e8\u6ee1\u610f\u5417");
        dialog.show();
    }

    /**
     * On ACTION_DOWN (0) the background and text drop to alpha 178 of 255, about 70%. On ACTION_UP
     * (1) they return to 255 and colour i. Other actions, cancel included, change nothing. The
     * view must have a background.
     */
    public static final boolean onPressFeedback(TextView textView, int i, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            textView.getBackground().setAlpha(178);
            textView.setTextColor(ColorUtils.setAlphaComponent(i, 178));
        }
        if (motionEvent.getAction() != 1) {
            return false;
        }
        textView.getBackground().setAlpha(255);
        textView.setTextColor(i);
        return false;
    }

    public static final void onRejectAllClick(VoiceResultPopupWindow voiceResultPopupWindow, View view) {
        // The dialog's callback is the only path to rejectAllCallback.
        AstDeleteConfirmDialog dialog = new AstDeleteConfirmDialog(voiceResultPopupWindow.context, () -> runRejectAll(voiceResultPopupWindow));
        dialog.setMessage("\u786e\u5b9a\u5168\u90e8\u9a73\u56de\u5417");
        dialog.show();
    }

    public static final void runConfirmAll(VoiceResultPopupWindow voiceResultPopupWindow) {
        voiceResultPopupWindow.confirmAllCallback.onConfirmAll();
    }

    public static final void runRejectAll(VoiceResultPopupWindow voiceResultPopupWindow) {
        // rejectAllCallback must be non-null.
        voiceResultPopupWindow.rejectAllCallback.onRejectAll();
    }

    public final void setResultSelectListener(OnResultSelectListener resultSelectListener) {
        listener = resultSelectListener;
    }

    /**
     * The buttons are refreshed after the data swap because both read the adapter's new data.
     */
    public final void setResults(List<UserInfo> list) {
        adapter.setNewData(list);
        updateConfirmAllButton();
        updateRejectAllButton();
    }

    /**
     * Returns true if any item after the first has usedCount 3 or 5. For [A, B with usedCount 3]
     * it returns true. For [A with usedCount 5] it returns false because index 0 is skipped, and
     * an empty list also gives false.
     */
    public final boolean hasActionableItems() {
        Iterable<UserInfo> data = adapter.getData();
        int index = 0;
        for (UserInfo userInfo : data) {
            int nextIndex = index + 1;
            // the first item is skipped
            if (index > 0) {
                int usedCount = userInfo.usedCount;
                if (usedCount == 3 || usedCount == 5) {
                    return true;
                }
            }
            index = nextIndex;
        }
        return false;
    }

    /**
     * Enabled with its own colour and background when there are actionable items, otherwise greyed
     * and disabled.
     */
    public final void updateConfirmAllButton() {
        if (hasActionableItems()) {
            confirmAllView.setTextColor(ContextCompat.getColor(context, R.color.color_green_4eae63));
            confirmAllView.setBackgroundResource(R.drawable.ast_bg_dispatch_all_confirm);
            confirmAllView.setEnabled(true);
            return;
        }
        confirmAllView.setTextColor(ContextCompat.getColor(context, R.color.color_cdcdcd));
        confirmAllView.setBackgroundResource(R.drawable.ast_bg_dispatch_invalid);
        confirmAllView.setEnabled(false);
    }

    /**
     * Same rule as the confirm button, with the reject button's own colour and background.
     */
    public final void updateRejectAllButton() {
        if (hasActionableItems()) {
            rejectAllView.setTextColor(ContextCompat.getColor(context, R.color.color_447efb));
            rejectAllView.setBackgroundResource(R.drawable.ast_bg_dispatch_all_reject);
            rejectAllView.setEnabled(true);
            return;
        }
        rejectAllView.setTextColor(ContextCompat.getColor(context, R.color.color_cdcdcd));
        rejectAllView.setBackgroundResource(R.drawable.ast_bg_dispatch_invalid);
        rejectAllView.setEnabled(false);
    }
}
