/*
 * Shows a rating dialog for one scan or text-recognition task and reports the user's choice to a
 * listener. The constructor starts two async requests: one replaces the service phone value, and
 * one fetches the evaluation id that decides whether commit submits anything. initViews wires five
 * level icons plus the commit, next and ok buttons. Commit stays disabled until showLevel records
 * a level. Commit then either submits through ApiManager or, when no evaluation id arrived, goes
 * straight to the result page. Next and ok dismiss the dialog.
 */
package app.scanner;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class EvaluateDialog extends BaseDialog implements View.OnClickListener {
    public static final int DEFAULT_VALUE;
    public BaseScannerActivity hostActivity;
    public TextView tipView;
    public TextView tipNextView;
    /**
     * Indexed by level - 1, so the five entries map to levels 1 to 5.
     */
    public String[] levelText = {"很差劲，没法看", "一般般，有待改进", "还可以，凑合着用", "挺不错，继续加油", "非常棒，特赐好评"};
    /**
     * 0 means nothing is chosen yet; showLevel sets it to 1–5 and enables commit.
     */
    public int level = 0;
    public LevelSelectListener listener;
    public Button commitButton;
    /**
     * Stays 0 until getEvaluateInfo answers; while it is 0, commit skips the submit call and only
     * shows the result page.
     */
    public long evaluateId = 0;
    public String taskId;
    /**
     * Selects the title text and icon in initViews and is sent with the getEvaluateInfo request.
     */
    public int scanType = 0; // 0扫描，1文字识别

    public ImageView iconView;
    public TextView titleView;
    /**
     * Starts as a decoded built-in value and is overwritten once the getSysValue request below
     * succeeds; the result page uses whichever value is present when it opens.
     */
    public String servicePhone = TextCodec.decode(new StringBuffer("=MDM2QDOxADM2MTM").reverse().toString());
    public TextView tipPhoneView;

    static {
        DEFAULT_VALUE = 0;
    }

    public EvaluateDialog(BaseScannerActivity activity, int scanType, ScanFileRecord task, LevelSelectListener listener) {
        super(activity);
        this.listener = listener;
        this.taskId = task.getFront_task_id();
        this.hostActivity = activity;
        this.scanType = scanType;
        String key = "evaluate_service_phone";
        // Runs on the io scheduler and delivers on the main thread, so servicePhone is written on
        // the UI thread.
        ApiManager.getApiService().getSysValue("SCAN", key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestObserver<String>(new EmptyCallback() {
                    @Override
                    public void onResult(Object o) {
                        servicePhone = (String) o;
                    }
                }));
        // Races with the user: if commit is tapped before this reply arrives, evaluateId is still
        // 0.
        ApiManager.getEvaluateInfo(taskId, this.scanType, new EmptyCallback() {
            @Override
            public void onResult(Object o) {
                EvaluateInfo result = (EvaluateInfo) o;
                evaluateId = result.getEvaluateId();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_scanner_evaluate;
    }

    @Override
    public void initViews() {
        tipView = (TextView) findViewById(R.id.tv_evaluate_dialog_tip);
        tipNextView = (TextView) findViewById(R.id.tv_evaluate_dialog_tip_next);
        tipPhoneView = (TextView) findViewById(R.id.tv_evaluate_dialog_tip_phone);
        iconView = (ImageView) findViewById(R.id.iv_scanner_evaluate);
        titleView = (TextView) findViewById(R.id.tv_scanner_evaluate);
        commitButton = (Button) findViewById(R.id.btn_evaluate_dialog_commit);
        // Disabled and faded to 30% until showLevel runs.
        commitButton.setEnabled(false);
        commitButton.setAlpha(0.3f);
        commitButton.setOnClickListener(this);
        findViewById(R.id.iv_evaluate_dialog_item_01).setOnClickListener(this);
        findViewById(R.id.iv_evaluate_dialog_item_02).setOnClickListener(this);
        findViewById(R.id.iv_evaluate_dialog_item_03).setOnClickListener(this);
        findViewById(R.id.iv_evaluate_dialog_item_04).setOnClickListener(this);
        findViewById(R.id.iv_evaluate_dialog_item_05).setOnClickListener(this);
        findViewById(R.id.btn_evaluate_dialog_next).setOnClickListener(this);
        findViewById(R.id.btn_evaluate_dialog_ok).setOnClickListener(this);

        SpannableString s;
        if (scanType == 0) {
            String pre = "您觉得本次扫描效果如何？";
            s = new SpannableString(pre);
            // Characters 5 to 8 are "扫描效果", so end index 9 colours exactly those four characters.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            iconView.setImageResource(R.drawable.cls_icon_scanner_evaluate_scan);
        } else {
            String pre = "您觉得本次文字识别效果如何？";
            s = new SpannableString(pre);
            // Characters 5 to 10 are "文字识别效果", so end index 11 colours those six characters.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#00BD9B")), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            iconView.setImageResource(R.drawable.cls_icon_scanner_evaluate_ocr);
        }
        titleView.setText(s);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_evaluate_dialog_item_01) {
            showLevel(1);
        } else if (v.getId() == R.id.iv_evaluate_dialog_item_02) {
            showLevel(2);
        } else if (v.getId() == R.id.iv_evaluate_dialog_item_03) {
            showLevel(3);
        } else if (v.getId() == R.id.iv_evaluate_dialog_item_04) {
            showLevel(4);
        } else if (v.getId() == R.id.iv_evaluate_dialog_item_05) {
            showLevel(5);
        } else if (v.getId() == R.id.btn_evaluate_dialog_commit) {
            // Without an evaluation id there is nothing to submit against, so the thank-you page
            // is shown locally.
            if (evaluateId == 0) {
                showResultPage();
                return;
            }
            ApiManager.submitEvaluate(evaluateId, level, taskId, new TextCallbackAdapter(this));
        } else if (v.getId() == R.id.btn_evaluate_dialog_next) {
            // Next reports 0 and ok reports 1, which tells the listener which button closed the
            // dialog, not which rating was given; the dialog is dismissed before the callback.
            dismiss();
            if (listener != null) {
                listener.onLevelSelected(0);
            }
        } else if (v.getId() == R.id.btn_evaluate_dialog_ok) {
            dismiss();
            if (listener != null) {
                listener.onLevelSelected(1);
            }
        }
    }

    /**
     * Resets all five icons to their unselected images, then highlights the chosen one and the
     * large icon. Only 1 to 5 are valid: levelText[level - 1] throws for any other value. For
     * example, level 3 shows "还可以，凑合着用".
     */
    public final void showLevel(int level) {
        ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_01)).setImageResource(R.drawable.cls_scanner_evaluate_un_level_01);
        ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_02)).setImageResource(R.drawable.cls_scanner_evaluate_un_level_02);
        ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_03)).setImageResource(R.drawable.cls_scanner_evaluate_un_level_03);
        ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_04)).setImageResource(R.drawable.cls_scanner_evaluate_un_level_04);
        ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_05)).setImageResource(R.drawable.cls_scanner_evaluate_un_level_05);
        tipView.setText(levelText[level - 1]);
        tipView.setTextColor(Color.BLACK);
        // The same text goes to the result page's tip view.
        tipNextView.setText(levelText[level - 1]);
        this.level = level;
        commitButton.setEnabled(true);
        commitButton.setAlpha(1f);

        if (level == 1) {
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_01)).setImageResource(R.drawable.cls_scanner_evaluate_level_01);
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_big_item)).setImageResource(R.drawable.cls_scanner_evaluate_big_level_01);
        } else if (level == 2) {
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_02)).setImageResource(R.drawable.cls_scanner_evaluate_level_02);
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_big_item)).setImageResource(R.drawable.cls_scanner_evaluate_big_level_02);
        } else if (level == 3) {
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_03)).setImageResource(R.drawable.cls_scanner_evaluate_level_03);
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_big_item)).setImageResource(R.drawable.cls_scanner_evaluate_big_level_03);
        } else if (level == 4) {
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_04)).setImageResource(R.drawable.cls_scanner_evaluate_level_04);
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_big_item)).setImageResource(R.drawable.cls_scanner_evaluate_big_level_04);
        } else if (level == 5) {
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_item_05)).setImageResource(R.drawable.cls_scanner_evaluate_level_05);
            ((ImageView) findViewById(R.id.iv_evaluate_dialog_big_item)).setImageResource(R.drawable.cls_scanner_evaluate_big_level_05);
        }
    }

    /**
     * Receives 0 from the next button and 1 from the ok button.
     */
    public interface LevelSelectListener {
        void onLevelSelected(int level);
    }

    @Override
    public int getDialogWidth() {
        // 280 dp converted to whole pixels.
        return FileUtils.dpToPxRounded(280.0F);
    }

    /**
     * Swaps the rating layout for the result layout and appends the current service phone to a
     * fixed prompt.
     */
    public final void showResultPage() {
        findViewById(R.id.ll_scanner_evaluate).setVisibility(View.GONE);
        findViewById(R.id.ll_scanner_evaluate_result).setVisibility(View.VISIBLE);
        String tel = servicePhone;
        // The prompt is 23 characters long, ending with "：", so offset 23 is where the phone
        // number starts.
        String text = "如您在使用过程中有任何疑问，欢迎致电客服热线：" + tel;
        SpannableString s = new SpannableString(text);
        // Colours only the phone part, from offset 23 to the end.
        s.setSpan(new ForegroundColorSpan(hostActivity.getResources().getColor(R.color.cls_color_gray_467BFF)),
                23, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the paint's link colour and drops the underline for the clickable phone.
                ds.setColor(ds.linkColor); // 设置文本颜色
                ds.setUnderlineText(false); // 去掉下划线
            }

            @Override
            public void onClick(View widget) {
                // Reads servicePhone at tap time, so the dial uses the latest value even if the
                // shown text was built earlier.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                hostActivity.startActivity(intent);
            }
        };
        s.setSpan(clickableSpan, 23, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tipPhoneView.setMovementMethod(LinkMovementMethod.getInstance());
        tipPhoneView.setText(s);
    }
}
