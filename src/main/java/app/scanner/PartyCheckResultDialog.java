/*
 * Dialog that reports the result of a duplicate-check submission for one DocumentRecord. initViews
 * picks the icon, message and buttons from the ResultState. In the success and failure messages,
 * the nickname and the document label are colored by character ranges computed from their lengths.
 * Views are looked up lazily on first use, so the lookups happen when initViews runs rather than
 * at construction. The listener is called only from the failure and no-permission states; success
 * merely dismisses.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 查重结果对话框
 * 根据不同的结果状态显示不同的UI
 */
public final class PartyCheckResultDialog extends BottomSheetDialogBase {

    /**
     * Callbacks to the dialog's owner. onRetry leaves the dialog open, while every onClose call is
     * followed by dismiss.
     */
    public interface ResultListener {
        void onRetry(DocumentRecord record);
        void onClose(DocumentRecord record);
    }

    public enum ResultState {
        SUCCESS,     // 提交成功
        FAIL,        // 提交失败
        NO_PERMISSION // 无权限
    }

    /**
     * The record supplies the nickname and type for the message text and is passed back in every
     * listener call.
     */
    public final DocumentRecord record;
    public final ResultState result;
    public final ResultListener listener;

    /**
     * Each view is found on the first getValue call and cached by the Lazy, so repeated getters
     * return the same instance.
     */
    public final Lazy iconView = LazyKt.lazy(new Function0<ImageView>() {
        @Override
        public final ImageView invoke() {
            return (ImageView) findViewById(cn.evledex.cloudscanner.R.id.iv_tips_icon);
        }
    });

    public final Lazy contentView = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public final TextView invoke() {
            return (TextView) findViewById(cn.evledex.cloudscanner.R.id.tv_content);
        }
    });

    public final Lazy okButton = LazyKt.lazy(new Function0<Button>() {
        @Override
        public final Button invoke() {
            return (Button) findViewById(cn.evledex.cloudscanner.R.id.bt_ok);
        }
    });

    public final Lazy failView = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public final TextView invoke() {
            return (TextView) findViewById(cn.evledex.cloudscanner.R.id.tv_fail);
        }
    });

    public PartyCheckResultDialog(Context context, DocumentRecord record,
                                  ResultState result, ResultListener listener) {
        super(context);
        this.record = record;
        this.result = result;
        this.listener = listener;
    }

    /**
     * Colors str from state (inclusive) to typeLength (exclusive) only when 0 <= state <
     * typeLength <= str.length(); any other range is skipped silently instead of throwing. For a
     * 10-char string, (4, 7) is colored, while (4, 12) or (5, 5) is ignored.
     */
    public final void setColorSpan(SpannableString str, int color, int state, int typeLength) {
        if (state >= 0 && typeLength <= str.length() && state < typeLength) {
            str.setSpan(new ForegroundColorSpan(color), state, typeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public int getLayoutId() {
        return cn.evledex.cloudscanner.R.layout.cls_dialog_party_check_plagiarism_result;
    }

    @Override
    public void initViews() {
        // Back press and outside taps are disabled, so the dialog closes only through its own
        // button or text.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        switch (this.result) {
            case SUCCESS:
                getIconView().setImageResource(cn.evledex.cloudscanner.R.mipmap.cls_party_check_success);
                // Type 0 selects the first label and every other type value selects the second;
                // the failure state uses the same rule.
                String typeText = "入党申请书";
                int docType = this.record.getType();
                if (docType != 0) {
                    typeText = "思想汇报";
                }
                String successText = "已成功为" + this.record.getNickname() +
                        "提交" + typeText + "的查重申请，请耐心等候结果";
                SpannableString spannableString = new SpannableString(successText);
                // Span boundaries follow the message layout: a 4-char prefix, the nickname, a
                // 2-char verb, the label, then the rest. With a 3-char nickname and a 5-char label
                // this gives black 0–4, blue 4–7, black 7–9, blue 9–14 and black from 14 to the
                // end. Changing the wording means recomputing these offsets.
                setColorSpan(spannableString, Color.parseColor("#000000"), 0, 4);
                setColorSpan(spannableString, Color.parseColor("#007FFF"),
                        4, this.record.getNickname().length() + 4);
                setColorSpan(spannableString, Color.parseColor("#000000"),
                        this.record.getNickname().length() + 4,
                        this.record.getNickname().length() + 4 + 2);
                setColorSpan(spannableString, Color.parseColor("#007FFF"),
                        this.record.getNickname().length() + 4 + 2,
                        this.record.getNickname().length() + 4 + 2 + typeText.length());
                setColorSpan(spannableString, Color.parseColor("#000000"),
                        this.record.getNickname().length() + 4 + 2 + typeText.length(),
                        spannableString.length());
                TextView contentTv = getContentView();
                // The null check fails at once if the layout lacks the view, instead of failing
                // later on setText.
                Intrinsics.checkNotNullExpressionValue(contentTv, "tvContent");
                contentTv.setText(spannableString);
                TextView failTv1 = getFailView();
                Intrinsics.checkNotNullExpressionValue(failTv1, "tvFail");
                // There is no close link in this state.
                failTv1.setVisibility(View.GONE);
                // In this state the button keeps its layout text and only dismisses; the listener
                // is not told.
                Button button1 = getOkButton();
                button1.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        PartyCheckResultDialog.this.dismiss();
                    }
                });
                break;

            case FAIL:
                getIconView().setImageResource(cn.evledex.cloudscanner.R.mipmap.cls_party_check_fail);
                String typeText2 = "入党申请书";
                int docType2 = this.record.getType();
                if (docType2 != 0) {
                    typeText2 = "思想汇报";
                }
                String failText = this.record.getNickname() + "的" + typeText2 + "查重申请提交失败，请尝试重新提交";
                SpannableString spannableString2 = new SpannableString(failText);
                // redStart skips the nickname, 1 char, the label and 4 more chars; the next 4 chars are
                // red. With a 3-char nickname and the 4-char label: black 0–12, red 12–16, black
                // 16 to end.
                int redStart = this.record.getNickname().length() + 5 + typeText2.length();
                setColorSpan(spannableString2, Color.parseColor("#000000"), 0, redStart);
                int redEnd = redStart + 4;
                setColorSpan(spannableString2, Color.parseColor("#EF2129"), redStart, redEnd);
                setColorSpan(spannableString2, Color.parseColor("#000000"), redEnd, spannableString2.length());
                TextView contentTv2 = getContentView();
                Intrinsics.checkNotNullExpressionValue(contentTv2, "tvContent");
                contentTv2.setText(spannableString2);
                TextView failTv2 = getFailView();
                Intrinsics.checkNotNullExpressionValue(failTv2, "tvFail");
                // The fail text acts as the close action in this state.
                failTv2.setVisibility(View.VISIBLE);
                Button okBtn2 = getOkButton();
                Intrinsics.checkNotNullExpressionValue(okBtn2, "btOK");
                // The main button becomes the retry action. Its click calls onRetry without
                // dismissing, so the owner decides whether the dialog closes.
                okBtn2.setText("重新提交");
                Button retryBtn = getOkButton();
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        listener.onRetry(record);
                    }
                });
                TextView failTvView = getFailView();
                failTvView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        listener.onClose(record);
                        dismiss();
                    }
                });
                break;

            case NO_PERMISSION:
                getIconView().setImageResource(cn.evledex.cloudscanner.R.mipmap.cls_party_check_no_permission);
                // Fixed text telling the user how to request permission; unlike the other states,
                // it carries no colored spans.
                String noPermText = "您的账号暂无查重权限，如需使用请邮件发送“姓名、所在支部、党内职务、手机号、员工编号”至partycheck@mail.example。";
                TextView contentTv3 = getContentView();
                Intrinsics.checkNotNullExpressionValue(contentTv3, "tvContent");
                contentTv3.setText(noPermText);
                TextView failTv3 = getFailView();
                Intrinsics.checkNotNullExpressionValue(failTv3, "tvFail");
                failTv3.setVisibility(View.GONE);
                Button okBtn3 = getOkButton();
                Intrinsics.checkNotNullExpressionValue(okBtn3, "btOK");
                // Here the main button closes the dialog: onClose runs before dismiss, the same
                // order as the fail text in the failure state.
                okBtn3.setText("我知道了");
                Button button2 = getOkButton();
                button2.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        listener.onClose(record);
                        dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public int getDialogWidth() {
        Context fragmentContext = getContext();
        Intrinsics.checkNotNullExpressionValue(fragmentContext, "getContext()");
        DisplayMetrics displayMetrics = fragmentContext.getResources().getDisplayMetrics();
        // Width is four fifths of the screen width, computed in float and truncated; a 1080-pixel
        // screen gives 1080 / 5 * 4 = 864.
        return (int) ((((float) displayMetrics.widthPixels) / ((float) 5)) * 4);
    }

    /**
     * The getters cast the cached Lazy values; the first call to each triggers its findViewById
     * lookup.
     */
    public final Button getOkButton() {
        return (Button) this.okButton.getValue();
    }

    public final ImageView getIconView() {
        return (ImageView) this.iconView.getValue();
    }

    public final TextView getContentView() {
        return (TextView) this.contentView.getValue();
    }

    public final TextView getFailView() {
        return (TextView) this.failView.getValue();
    }
}
