/*
 * Pop-up card that reports how many characters an OCR conversion produced and roughly how many
 * minutes it saved. showPdfResult and showHtmlResult check a record and pass its totals to
 * showSaveResult. That method builds styled multi-line text, then runs one animator set that grows
 * the card, spins its background, and after a pause shrinks and hides it. The card is inflated
 * once in initViews and reused for every call.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.ExcelRecordEntity;
import app.scanner.FileUtils;
import app.scanner.ScanWordTask;

import cn.evledex.cloudscanner.R;

/**
 * OCR结果toast反馈
 */
public class OCRResultToastView extends FrameLayout {
    public FrameLayout toastContainer;
    public ImageView toastBg;
    public TextView toastText;
    private AnimatorSet currentAnimatorSet;

    public OCRResultToastView(Context context) {
        super(context);
        initViews();
    }

    public OCRResultToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OCRResultToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        // Inflated against this view to get layout params but not attached, so the returned root
        // is the container itself; it is then added by hand.
        toastContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.cls_ocr_result_toast_view, this, false);
        toastBg = toastContainer.findViewById(R.id.toast_bg);
        toastText = toastContainer.findViewById(R.id.toast_text);

        addView(toastContainer);
    }

    public void showSaveResult(long wordTotal, long saveTime){
        // Fixed text surrounds the two numbers. The span offsets below depend on the exact lengths
        // of these literals, so editing any literal part means updating those offsets.
        String content = "已转换出\n" + wordTotal + "字\n为您节省约\n" + saveTime +"分钟\n";
        int len1 = String.valueOf(wordTotal).length();
        int len2 = String.valueOf(saveTime).length();
        SpannableString spannableString = new SpannableString(content);
        //转换出X字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#007FFF"));
        // The word count starts at index 5, after the four characters of the first line and its
        // newline. Example: wordTotal 1234 gives len1 4, so the span runs from 5 to 9.
        spannableString.setSpan(span, 5, len1 + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(FileUtils.dpToPxRounded(24.0f));
        spannableString.setSpan(absoluteSizeSpan, 5, len1 + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //换出
        TypefaceSpan typefaceSpan = new TypefaceSpan("default-bold");
        // Indices 2 to 4 cover the third and fourth characters of the first line, which are shown
        // bold.
        spannableString.setSpan(typefaceSpan, 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //为您节省x分钟
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#007FFF"));
        // The minutes start 8 characters after the end of the word count: one character, a
        // newline, five characters and a newline. With len1 4 and saveTime 12 (len2 2), the span
        // runs from 17 to 19.
        spannableString.setSpan(span2, len1+5+8, len1+5+8+len2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(FileUtils.dpToPxRounded(24.0f));
        spannableString.setSpan(absoluteSizeSpan2, len1+5+8, len1+5+8+len2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TypefaceSpan typefaceSpan2 = new TypefaceSpan("default-bold");
        spannableString.setSpan(typefaceSpan2, len1+5+8, len1+5+8+len2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        toastText.setText(spannableString);
        toastContainer.clearAnimation();

        ObjectAnimator animator = ObjectAnimator.ofFloat(toastContainer, "scaleX", 0f, 1f);
        animator.setDuration(600);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(toastContainer, "scaleY", 0f, 1f);
        animator2.setDuration(600);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(toastBg, "rotation", 0f, -720f);
        animator3.setDuration(1000);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(toastContainer, "scaleX", 1f, 0f);
        animator4.setStartDelay(3000);
        animator4.setDuration(400);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(toastContainer, "scaleY", 1f, 0f);
        animator5.setStartDelay(3000);
        animator5.setDuration(400);

        if (currentAnimatorSet != null) {
            currentAnimatorSet.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // All five animators start together, and only their delays order them. The card grows from
        // 0 to 600 ms. The background spins two turns counter-clockwise (-720°) over 1000 ms. The
        // card shrinks from 3000 to 3400 ms, and the set ends at 3400 ms.
        animatorSet.play(animator).with(animator2).with(animator4).with(animator5).with(animator3);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Scale is set to 0 before the card is shown, so it doesn't flash at full size
                // before the grow animators take over.
                toastContainer.setScaleX(0f);
                toastContainer.setScaleY(0f);
                toastContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden once the shrink finishes, so no zero-scale card is left in the layout.
                toastContainer.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        currentAnimatorSet = animatorSet;
        animatorSet.start();

    }

    public void showPdfResult(ExcelRecordEntity recordEntity){
        // Shown only for a record with a PDF path, at least one minute saved and a positive word
        // count; otherwise nothing happens.
        if (recordEntity != null){
            if (!TextUtils.isEmpty(recordEntity.getPdfLocalPath())){
                if (recordEntity.getWordSaveTime() >= 1 && recordEntity.getWordTotal() > 0){
                    showSaveResult(recordEntity.getWordTotal(), recordEntity.getWordSaveTime());
                }
            }
        }
    }

    public void showHtmlResult(ScanWordTask wordRecord){
        if (wordRecord != null){
            if (!TextUtils.isEmpty(wordRecord.getHtmlFilePath())){
                // Needs an HTML path and at least one minute saved; the word total is not checked
                // here.
                if (wordRecord.getWordSaveTime() >= 1){
                    showSaveResult(wordRecord.getWordTotal(), wordRecord.getWordSaveTime());
                }
            }
        }

    }
}
