/*
 * Dialog that shows a duration and a date, with parts of each in bold at a larger size, and that
 * outside touches do not close. initViews wires the confirm button to dismiss the dialog, sets the
 * title, and builds both styled texts from durationStr and dateStr.
 */
package unnamed;

import kotlin.text.StringsKt;

import com.evledex.asrsdk.R;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;


public final class VipTimeDialog extends BaseDialog {
    public String dateStr;
    public String durationStr;
    public final Listener listener;

    public interface Listener {
    }

    public VipTimeDialog(Context context, String durationStr, String dateStr) {
        super(context);
        this.durationStr = durationStr;
        this.dateStr = dateStr;
        this.listener = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_layout_dialog_vip_time;
    }

    @Override
    public final void initViews() {
        // Only outside touches are blocked here; this call does not change how the back key
        // behaves.
        setCanceledOnTouchOutside(false);
        VipTimeDialog dialog = this;
        ((TextView) findViewById(R.id.tvVipConfirm)).setOnClickListener(view -> onConfirmClicked(dialog, view));
        // The title is set twice in a row, so only the second text, 体验用户, stays visible.
        int vipTitle = R.id.vip_title;
        ((TextView) findViewById(vipTitle)).setText("VIP会员尊享体验");
        ((TextView) findViewById(vipTitle)).setText("体验用户");
        SpannableString spannableStringDuration = new SpannableString(this.durationStr);
        // durationStr must contain "小时", otherwise indexOf gives -1 and setSpan throws.
        // For "12小时30分钟", 0..2 and 4..6 are styled,
        // leaving the last two characters plain.
        spannableStringDuration.setSpan(new StyleSpan(Typeface.BOLD), 0, this.durationStr.indexOf("小时", 0), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Sizes are in dip units because AbsoluteSizeSpan's second argument is true.
        spannableStringDuration.setSpan(new AbsoluteSizeSpan(20, true), 0, this.durationStr.indexOf("小时", 0), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringDuration.setSpan(new StyleSpan(Typeface.BOLD), this.durationStr.indexOf("小时", 0) + 2, spannableStringDuration.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringDuration.setSpan(new AbsoluteSizeSpan(20, true), this.durationStr.indexOf("小时", 0) + 2, spannableStringDuration.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.tv_vip_duration)).setText(spannableStringDuration);
        SpannableString spannableStringDate = new SpannableString(this.dateStr);
        // All but the last five characters are bold at 24sp, so a 12-character date styles 0..7. A
        // dateStr shorter than five characters gives a negative end, and setSpan throws.
        spannableStringDate.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringDate.length() - 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringDate.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableStringDate.length() - 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.tv_vip_date)).setText(spannableStringDate);
    }

    /**
     * There is nothing to release when the dialog detaches.
     */
    @Override
    public final void onDetach() {
    }

    /**
     * Confirm only dismisses the dialog.
     */
    public static final void onConfirmClicked(VipTimeDialog dialog, View view) {
        dialog.dismiss();
    }
}
