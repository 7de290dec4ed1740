/*
 * Shows a scanned text beside its translation and lets the user swap between Chinese-to-English
 * and English-to-Chinese, re-translate, and copy either text. start packs the extras, and
 * parseParams reads them, closing the screen when the original is empty. A translate request runs
 * through TranslateMapper on an io thread and TranslateObserver on the main thread.
 * translateDirection is the direction chosen now, and lastDirection is the one the shown
 * translation was made in. showTranslation sets lastDirection, so the translate button only sends
 * a request after the user has swapped direction.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.ScanFileRecord;
import app.scanner.Task;
import app.scanner.ToastUtils2;
import app.scanner.TranslateMapper;
import app.scanner.TranslateObserver;
import app.scanner.TranslatePresenter;

import cn.evledex.cloudscanner.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


public class ScannerTranslateActivity extends BaseActivity2 implements View.OnClickListener {


    public TextView orinText;
    public TextView translateText;
    public TextView fromLabel;
    public TextView toLabel;

    public String originalText, translatedText;

    //当前翻译方向、上一次翻译方向
    public int translateDirection, lastDirection;
    public ScanFileRecord scannerTask;
    public boolean jumpToPreview;

    @Override
    public void parseParams() {
        Intent intent = getIntent();
        if (intent != null) {
            originalText = intent.getStringExtra("orin");
            translatedText = intent.getStringExtra("translate");
            scannerTask = (ScanFileRecord) intent.getSerializableExtra("scannerTask");
            // Both directions start out equal, so the translate button does nothing until a swap;
            // without a "flag" extra the default is 2, shown as Chinese to English.
            translateDirection = lastDirection = intent.getIntExtra("flag", 2);
            jumpToPreview = intent.getBooleanExtra("jumpScannerPreview", false);
        }
        // An empty or missing original closes the screen after a long toast.
        if (TextUtils.isEmpty(originalText)) {
            ToastUtils2.showLongToast("参数异常");
            finish();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new TranslatePresenter(this);
    }

    /**
     * The extra keys used here must match the ones read in parseParams.
     */
    public static void start(Context context, String originalText, String translatedText, ScanFileRecord task, int flag, boolean jumpScannerPreview) {
        Intent intent = new Intent(context, ScannerTranslateActivity.class);
        intent.putExtra("orin", originalText);
        intent.putExtra("translate", translatedText);
        intent.putExtra("scannerTask", task);
        intent.putExtra("flag", flag);
        intent.putExtra("jumpScannerPreview", jumpScannerPreview);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_translate;
    }

    @Override
    public void onClick(View v) {
        //连续点击
        if (System.currentTimeMillis() - startTime < 600L) {
            return;
        }
        startTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.tvTranslate) {
            // Requests the current direction only if the shown translation was made in a different
            // one.
            if (translateDirection == lastDirection) {
                return;
            }
            TranslatePresenter translatePresenter = (TranslatePresenter) presenter;
            Observable.just(originalText)
                    .flatMap(new TranslateMapper(translatePresenter, translateDirection))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TranslateObserver(translatePresenter));
        } else if (id == R.id.ll_orin_copy) {
            AppUtils.copyText(this, originalText, new Task() {
                @Override
                public void run() {
                    ToastUtils2.showBottomToast(getString(R.string.cls_copy_success));
                }
            });
        } else if (id == R.id.ll_translate_copy) {
            AppUtils.copyText(this, translatedText, new Task() {
                @Override
                public void run() {
                    ToastUtils2.showBottomToast(getString(R.string.cls_copy_success));
                }
            });
        } else if (id == R.id.ivChangeTranslate) {
            // A value of 2 becomes 1, and any other value becomes 2, so the direction toggles
            // between those two values.
            if (translateDirection == 2) {
                translateDirection = 1;
            } else {
                translateDirection = 2;
            }
            updateLanguageLabels();
        }
    }

    /**
     * 2 shows Chinese to English; any other value shows English to Chinese.
     */
    public final void updateLanguageLabels() {
        if (translateDirection == 2) {
            fromLabel.setText("中文");
            toLabel.setText("英文");
        } else {
            fromLabel.setText("英文");
            toLabel.setText("中文");
        }
    }

    @Override
    public void onPreInit() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvTranslate).setOnClickListener(this);
        findViewById(R.id.ll_orin_copy).setOnClickListener(this);
        findViewById(R.id.ll_translate_copy).setOnClickListener(this);
        findViewById(R.id.ivChangeTranslate).setOnClickListener(this);
        orinText = (TextView) findViewById(R.id.tv_orin_content);
        translateText = (TextView) findViewById(R.id.tv_translate_content);
        fromLabel = (TextView) findViewById(R.id.tv_translate_from);
        toLabel = (TextView) findViewById(R.id.tv_translate_to);
    }

    @Override
    public void initViews() {
        orinText.setText(originalText);
        translateText.setText(translatedText);
        updateLanguageLabels();
        ((TranslatePresenter) presenter).reportTranslateLength(scannerTask, translatedText);
    }

    /**
     * Stores and shows the new text, then marks its direction as done so a repeat tap sends
     * nothing. The length is reported again for the new text, just as initViews does for the first
     * one.
     */
    public void showTranslation(String result) {
        translatedText = result;
        translateText.setText(translatedText);
        lastDirection = translateDirection;
        ((TranslatePresenter) presenter).reportTranslateLength(scannerTask, translatedText);
    }

    @Override
    public void onBackPressed() {
        // When asked to, it opens the preview page with the record, and isAuto is true only when
        // the record is flagged both updated and uploaded. Normal back handling follows either
        // way.
        if (jumpToPreview) {
            //跳转至扫码预览页
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", scannerTask);
            bundle.putSerializable("isAuto", scannerTask.getUpdate() && scannerTask.getIsUpload());
            AppUtils.startActivity(this, ScannerPreviewActivity.class, bundle);
        }
        super.onBackPressed();
    }
}
