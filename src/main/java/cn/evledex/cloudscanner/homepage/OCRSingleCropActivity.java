/*
 * Lets the user adjust the crop region on a scanned page's enhanced image and, after confirmation,
 * has the OcrPresenter redo recognition on the cropped bitmap. parseParams reads the type, page,
 * previous result and index from the intent, and initViews loads the image plus any crop bounds
 * stored with that result. Type 0 goes through convertToWord and yields a ScanWordTask, type 1
 * goes through enhanceAndSave and yields an ExcelRecordEntity. Either result goes back to the
 * caller with the received index under RESULT_OK, and the activity finishes.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.ExcelRecordEntity;
import app.scanner.OcrPresenter;
import app.scanner.ResultCallback;
import app.scanner.ScanImage;
import app.scanner.ScanWordTask;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.MyCropImageView;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;

import java.io.Serializable;

public class OCRSingleCropActivity extends BaseActivity2 implements View.OnClickListener, ResultCallback {

    public MyCropImageView cropImageView;
    public OCRLoadingView loadingView;
    /**
     * 0 selects the word path and 1 the spreadsheet path; any other value leaves the crop view
     * empty and makes confirm call neither presenter method.
     */
    public int type;
    public ScanImage imageBean;
    public ScanWordTask wordBean;
    public ExcelRecordEntity excelBean;
    public CheckBoxTipDialog confirmDialog;
    /**
     * Passed back unchanged in the result so the caller can tell which page was redone.
     */
    public int index;

    /**
     * Re-applies the dialog's window parameters after a rotation or other configuration change,
     * but only while it is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.applyWindowParams();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_ocr_crop;
    }

    @Override
    public void onPreInit() {
        TextView titleTV = findViewById(R.id.tvTitle);
        if (titleTV != null) {
            titleTV.setText("识别区域");
        }
        cropImageView = findViewById(R.id.crop_image);
        loadingView = findViewById(R.id.ocr_loading);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The stored rect is split on commas into cropBounds, so "10,20,300,400" gives four
        // strings; a null or empty rect, or an absent previous result, leaves the view's own
        // bounds untouched.
        String cropRect = null;
        switch (type) {
            case 0:
                Bitmap wordBitmap = BitmapFactory.decodeFile(imageBean.getEnhancePath());
                if (wordBean != null) {
                    cropRect = wordBean.getWordCropRect();
                }
                cropImageView.sourceBitmap = wordBitmap;
                if (cropRect != null && !cropRect.equals("")) {
                    cropImageView.cropBounds = cropRect.split(",");
                }
                break;
            case 1:
                Bitmap excelBitmap = BitmapFactory.decodeFile(imageBean.getEnhancePath());
                if (excelBean != null) {
                    cropRect = excelBean.getExcelCropRect();
                }
                cropImageView.sourceBitmap = excelBitmap;
                if (cropRect != null && !cropRect.equals("")) {
                    cropImageView.cropBounds = cropRect.split(",");
                }
                break;
            default:
                return;
        }
        // Redraws the view with the new bitmap and bounds; the default branch returns before
        // reaching this.
        cropImageView.invalidate();
    }

    @Override
    public void parseParams() {
        type = getIntent().getIntExtra("type", 0);
        imageBean = (ScanImage) getIntent().getSerializableExtra("bean");
        // The "data" extra is cast according to type, so a value of the other class throws
        // ClassCastException.
        Serializable serializable = getIntent().getSerializableExtra("data");

        if (type == 0) {
            wordBean = (ScanWordTask) serializable;
        } else if (type == 1) {
            excelBean = (ExcelRecordEntity) serializable;
        }
        index = getIntent().getIntExtra("index", 0);

        // imageBean is needed by both initViews and confirm; a missing "bean" extra aborts with a
        // RuntimeException after the other fields are read.
        if (imageBean == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel || id == R.id.ivBack) {
            finish();
        } else if (id == R.id.confirm) {
            // Any earlier dialog is dismissed so only one confirm dialog exists; its checkbox is
            // hidden, so the checked flag goes unused.
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            confirmDialog = new CheckBoxTipDialog(this);
            confirmDialog.title = "重新识别会清除已生成的文档";
            confirmDialog.checkBoxVisible = false;
            confirmDialog.confirmText = "确认";
            confirmDialog.cancelText = "取消";
            confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                @Override
                public void onConfirm(boolean checked) {
                    // Shows the loading view before handing the cropped bitmap and the bounds
                    // string to the presenter.
                    loadingView.show();
                    Bitmap bitmap = cropImageView.getCropBitmap();
                    String rect = cropImageView.getViewCropBounds();
                    if (type == 0) {
                        ((OcrPresenter) presenter).convertToWord(imageBean, bitmap, rect);
                    } else if (type == 1) {
                        ((OcrPresenter) presenter).enhanceAndSave(imageBean, bitmap, rect);
                    }
                }

                @Override
                public void onCancel(boolean checked) {

                }
            };
            confirmDialog.show();
        }
    }

    @Override
    public void onExcelResult(ExcelRecordEntity excelBean) {
        // Returns the result under "data" with the page index; onWordResult below does the same
        // for the word path.
        Intent data = new Intent();
        data.putExtra("data", excelBean);
        data.putExtra("index", index);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onWordResult(ScanWordTask scanBean) {
        Intent data = new Intent();
        data.putExtra("data", scanBean);
        data.putExtra("index", index);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public BasePresenter createPresenter() {
        return new OcrPresenter(this);
    }

    /**
     * Presenter callback that removes the loading view shown in onConfirm.
     */
    @Override
    public void onFinish() {
        loadingView.hide();
    }
}
