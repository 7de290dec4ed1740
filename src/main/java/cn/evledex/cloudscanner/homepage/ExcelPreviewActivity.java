/*
 * Previews a spreadsheet conversion result as a PDF and sends its share and copy-text actions
 * through an ExportPresenter. parseParams fills previewData, scannerResultEntity and the other
 * fields, and initViews reads them to either load the PDF or show the failure layout, then enables
 * the two operation-bar items. onItemClick asks the presenter to export, and the presenter answers
 * through onExportResult. For PDF types that method stores a copy and a database record, then
 * opens an email or share dialog or copies text. initViews uses the views bound in onPreInit, so
 * it depends on onPreInit having run first.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.DocumentRecord2;
import app.scanner.ExportDialog;
import app.scanner.EvaluateDialog;
import app.scanner.ExcelPageChangeListener;
import app.scanner.ExcelRecordEntity;
import app.scanner.ExcelShareListener;
import app.scanner.ExportPresenter;
import app.scanner.ExportPresenterTask;
import app.scanner.DataManager2;
import app.scanner.PdfExporter;
import app.scanner.PermissionDialog;
import app.scanner.PreviewView;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ShareAction2;
import app.scanner.SharePopup;
import app.scanner.SnowflakeIdWorker;
import app.scanner.Task;
import app.scanner.OcrApi;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRResultToastView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows an Excel conversion result rendered as a PDF, with share and copy-text actions. State
 * comes from the saved bundle when the activity is recreated, otherwise from the extras written by
 * start.
 */
public class ExcelPreviewActivity extends BaseActivity2 implements View.OnClickListener, PreviewView, OperationBarView.OnItemClickListener {
    public static final int INITIAL_STATE = 0;
    public PDFView pdfView;
    public ConstraintLayout ocrFailLayout;
    public OCRResultToastView toastView;
    public OperationBarView operationBar;
    public TextView pageText;
    public AlphaAnimation fadeAnimation;
    /**
     * Only a new conversion opened through start sets this to true. initViews clears it after
     * showing the result tip, so the tip appears once per instance.
     */
    public boolean isNewCovert;
    public SharePopup resultDialog;
    public ExportDialog emailTask;
    public PermissionDialog exportDialog;
    /**
     * The same instance is handed to the presenter in createPresenter, so the activity and the
     * presenter read one current entity.
     */
    public PreviewData previewData = new PreviewData();
    public ArrayList<ScanImage> beans;
    public ScanFileRecord scannerResultEntity;
    public ArrayList<OperationBarView.OperationItem> operations;
    public String exportFileName;
    public boolean jumpScannerPreview;//是否跳转到扫描preview界面
    /**
     * Limits the evaluation dialog to one showing. When the dialog's listener calls onBackPressed
     * again, this flag makes that call skip the dialog and leave the screen.
     */
    public boolean backDialogShown = false;


    /**
     * isNewCovert is not written by onSaveInstanceState, so after recreation it keeps its default
     * of false. The result tip and the follow-up task therefore run only on the first launch.
     */
    @Override
    public void parseParams() {
        if (null != savedInstanceState) {
            // The saved "data" entry holds the whole PreviewData, while the intent's "data" extra
            // holds a bare ExcelRecordEntity. The key is the same but the types differ.
            previewData = (PreviewData) savedInstanceState.getSerializable("data");
            scannerResultEntity = (ScanFileRecord) savedInstanceState.getSerializable("scannerResultEntity");
            exportFileName = savedInstanceState.getString("exportFileName");
            beans = (ArrayList<ScanImage>) savedInstanceState.getSerializable("beans");
            jumpScannerPreview = savedInstanceState.getBoolean("jumpScannerPreview", false);
        } else {
            // start only puts "data" when the entity is non-null, so previewData can keep a null
            // entity and every reader must allow for that.
            ExcelRecordEntity entity = (ExcelRecordEntity) getIntent().getSerializableExtra("data");
            if (entity != null) {
                previewData.setFormatEntity(entity);
            }
            scannerResultEntity = (ScanFileRecord) getIntent().getSerializableExtra("scannerResultEntity");
            isNewCovert = getIntent().getBooleanExtra("isNewCovert", false);
            exportFileName = getIntent().getStringExtra("exportFileName");
            beans = (ArrayList<ScanImage>) getIntent().getSerializableExtra("beans");
            jumpScannerPreview = getIntent().getBooleanExtra("jumpScannerPreview", false);
            // The empty-result toast appears only for a new conversion of exactly one image whose
            // entity is not normal.
            if (null != entity && (beans.size() == 1) && !entity.isNormal() && beans.size() == 1 && isNewCovert) {
                ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ocr_back_request_empty));
            }
            if (scannerResultEntity != null && isNewCovert) {
                // Every task type of a new conversion schedules the same follow-up task
                ExportPresenter exportPresenter = (ExportPresenter) presenter;
                // presenter is the ExportPresenter built by createPresenter, so this cast holds.
                // The callback is given that presenter, and the request uses type 1.
                OcrApi.fetchByType(1, new ExportPresenterTask(exportPresenter));
            }
        }

    }

    @Override
    public void initViews() {
        // Display OCR conversion results tip
        ExcelRecordEntity entity = previewData.getCurrentEntity();
        // The flag is cleared right after the tip is shown, so calling initViews again on the same
        // instance does not repeat it.
        if (isNewCovert) {
            toastView.showPdfResult(entity);
            isNewCovert = false;
        }
        // The PDF is loaded only when the entity exists, has a local PDF path and is normal.
        // Otherwise the failure layout is shown, with the text set in onPreInit.
        if (entity != null && !TextUtils.isEmpty(entity.getPdfLocalPath()) && entity.isNormal()) {
            ocrFailLayout.setVisibility(View.GONE);
            pdfView.fromFile(new File(entity.getPdfLocalPath()))
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onPageChange(new ExcelPageChangeListener(this))
                    .enableAnnotationRendering(false)
                    .password(null)
                    .enableAntialiasing(true)
                    .spacing(10)
                    .load();
            // getCurrentPage is zero-based, so adding 1 makes the first page display as "1/N".
            updatePageIndicator(pdfView.getCurrentPage() + 1, pdfView.getPageCount());
        } else {
            ocrFailLayout.setVisibility(View.VISIBLE);
        }
        ExcelRecordEntity current = previewData.getCurrentEntity();
        // The item list is built once and then reused. Later calls only refresh the enabled flags,
        // and those flags rely on share being at index 0 and copy text at index 1, in the order
        // they are added.
        if (null == operations) {
            operations = new ArrayList<>();
            operations.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
            operations.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr_copy, getString(R.string.cls_copy_text), OperationBarView.OperationType.COPY_TEXT));
        }
        operations.get(0).enabled = (current != null && current.isNormal());
        operations.get(1).enabled = (current != null && current.isNormal());
        operationBar.setData(operations, this);
    }

    @Override
    public void onItemClick(View v, OperationBarView.OperationItem item) {
        ExcelRecordEntity entity = previewData.getCurrentEntity();
        // Both actions need a normal entity with an Excel path. Without one the click does
        // nothing, which matches the items being disabled in initViews.
        if (null == entity || TextUtils.isEmpty(entity.getBestExcelLocalPath()) || !entity.isNormal()) {
            return;
        }
        switch (item.type) {
            case SHARE:
                Intrinsics.checkNotNullParameter(this, "context");
                // Request code 102 is passed along. If the permission is not currently granted,
                // the method returns and the share dialog is not opened by this click.
                if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                    return;
                }
                // Any earlier dialog is dismissed before the field is replaced, so only one share
                // dialog is on screen and the old one is not left orphaned.
                if (exportDialog != null) {
                    exportDialog.dismiss();
                }
                // Only the first option of the dialog is made visible, and the user's choice is
                // delivered to ExcelShareListener.
                exportDialog = new PermissionDialog(context, new ExcelShareListener(this));
                exportDialog.firstOptionVisible = true;
                exportDialog.secondOptionVisible = false;
                exportDialog.show();
                break;
            case COPY_TEXT:
                ((ExportPresenter) presenter).exportFile(entity, "", exportFileName, SharePopup.FileType2.TXT, ShareAction2.COPY_TEXT);
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // The presenter receives the same previewData instance that parseParams fills and the
        // other methods read.
        return new ExportPresenter(this, previewData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_excel_preivew;
    }

    @Override
    public void onPreInit() {
        TextView s = findViewById(R.id.tvTitle);
        if (s != null) {
            s.setText("表格识别");
        }
        pdfView = findViewById(R.id.pdfView);
        ocrFailLayout = findViewById(R.id.ocr_fail);
        toastView = findViewById(R.id.toast_view);
        operationBar = findViewById(R.id.bottom_layout);
        OCRLoadingView loadingView = findViewById(R.id.ocr_loading);
        pageText = findViewById(R.id.tv_page_text);
        TextView failText = ocrFailLayout.findViewById(R.id.fail_text);
        // The failure message is set once here and reused whenever initViews shows ocrFailLayout.
        failText.setText(R.string.cls_ocr_excel_empty);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Frees the PDF view's resources and closes any open dialogs. The temp folder is deleted
        // on a new thread so that file deletion does not block onDestroy.
        pdfView.recycle();
        if (null != resultDialog) {
            resultDialog.dismiss();
        }
        if (null != emailTask) {
            emailTask.release();
        }

        try {
            new Thread(() -> AppUtils2.deleteRecursively(AppConfig.TEMP_PATH)).start();
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press, when the presenter's isUpdateRecord is 1 and a scan record exists,
        // shows a dialog that cannot be cancelled. Picking a level calls onBackPressed again, and
        // backDialogShown then lets that call fall through to leaving.
        if (!backDialogShown && ((ExportPresenter) presenter).isUpdateRecord == 1 && scannerResultEntity != null) {
            EvaluateDialog.LevelSelectListener listener = new EvaluateDialog.LevelSelectListener() {
                @Override
                public void onLevelSelected(int level) {
                    onBackPressed();
                }
            };
            Dialog dialog = new EvaluateDialog(this, 1, scannerResultEntity, listener);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            backDialogShown = true;
            return;
        }
        if (jumpScannerPreview) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", scannerResultEntity);
            // isAuto is true only when the record is both updated and uploaded.
            bundle.putSerializable("isAuto", scannerResultEntity.getUpdate() && scannerResultEntity.getIsUpload());
            AppUtils.startActivity(this, ScannerPreviewActivity.class, bundle);
        }
        // super is still called after starting the scanner preview, so this screen closes either
        // way.
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the email dialog's window parameters after a configuration change, but only
        // while the dialog is showing.
        if (emailTask != null && emailTask.isShowing()) {
            emailTask.applyWindowParams();
        }
    }

    @Override
    public void onExportResult(String path, String pwd, SharePopup.FileType2 fileType, ShareAction2 action) {
        String showPath = path;
        // A plain PDF export is copied to a unique file in the task's folder and recorded as a
        // DocumentRecord2, and showPath then points at the copy. If no scan record matches the
        // task id, showPath stays the exported path.
        if (fileType == SharePopup.FileType2.PDF) {
            ExcelRecordEntity entity = previewData.getCurrentEntity();
            ScanFileRecord localScan = DataManager2.getScannerResultByLocalOrTaskId(entity.getTaskId());
            DocumentRecord2 pdfEntity = null;
            if (localScan != null) {
                File pdf = PdfExporter.copyToUniqueFile(path, PdfExporter.getTaskDirectory(localScan.getLocal_id(), localScan.getTask_id()));
                DocumentRecord2 record = new DocumentRecord2();
                record.setLocal_id(localScan.getLocal_id());
                record.setTask_id(localScan.getTask_id());
                String pdfName = AppUtils2.getFileNameWithoutExtension(pdf.getAbsolutePath());
                // Names over 30 characters are cut to their first 25 characters, followed by "_"
                // and a random number from 0 to 9999. For example, a 40-character name becomes 25
                // characters + "_" + up to 4 digits, at most 30 characters.
                record.setPdf_show_name(pdfName.length() > 30 ? (pdfName.substring(0, 25) + "_" + new Random().nextInt(10000)) : pdfName);
                record.setTimestamp_local(new Date());
                record.setUpdate_flag(true);
                record.setPdf_local_path(pdf.getAbsolutePath());
                record.setUser_id(AppUtils.getUserId());
                record.setPdf_size(AppUtils2.getFileSize(pdf));
                // The new record's local id is a freshly generated snowflake id stored as a
                // string.
                record.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                DataManager2.insertPdfRecord(record);
                pdfEntity = record;
            }
            if (pdfEntity != null) {
                showPath = pdfEntity.getPdf_local_path();
            }
        }
        // An encrypted export follows the same copy-and-record steps. It also stores the password
        // and the encrypted flag, and shortens the name with shortenPdfName.
        if (fileType == SharePopup.FileType2.PDF_ENCRYPT) {
            ExcelRecordEntity entity = previewData.getCurrentEntity();
            ScanFileRecord localScan = DataManager2.getScannerResultByLocalOrTaskId(entity.getTaskId());
            DocumentRecord2 record = null;
            if (localScan != null) {
                File pdf = PdfExporter.copyToUniqueFile(path, PdfExporter.getTaskDirectory(localScan.getLocal_id(), localScan.getTask_id()));
                record = new DocumentRecord2();
                record.setLocal_id(localScan.getLocal_id());
                record.setTask_id(localScan.getTask_id());
                String pdfName = PdfExporter.shortenPdfName(AppUtils2.getFileNameWithoutExtension(pdf.getAbsolutePath()));
                record.setEncryptPass(pwd);
                record.setIsEncrypt(true);
                record.setPdf_show_name(pdfName);
                record.setTimestamp_local(new Date());
                record.setUpdate_flag(true);
                record.setPdf_local_path(pdf.getAbsolutePath());
                record.setUser_id(AppUtils.getUserId());
                record.setPdf_size(AppUtils2.getFileSize(pdf));
                record.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                DataManager2.insertPdfRecord(record);
            }
            if (record != null) {
                String pdfName = record.getPdf_show_name();
                // The suffix is appended only when it is missing, so a name that already ends with
                // it does not get it twice.
                if (!pdfName.endsWith("(已加密)")) {
                    pdfName = pdfName.concat("(已加密)");
                }
                // If writePdfFile returns an empty path, showPath keeps its earlier value, which
                // is the exported path.
                String newPath = PdfExporter.writePdfFile(pdfName, new File(record.getPdf_local_path()), record.getEncryptPass());
                if (!TextUtils.isEmpty(newPath)) {
                    showPath = newPath;
                }
            }
        }
        switch (action) {
            case COPY_TEXT:
                // Copy text reads the exported file at path as UTF-8, not showPath. The success
                // toast is shown from the task passed to copyText.
                String txt = AppUtils2.readTextFile(path, "UTF-8").toString();
                AppUtils.copyText(this, txt, new Task() {
                    @Override
                    public void run() {
                        ToastUtils2.showBottomToast(getString(R.string.cls_copy_success));
                    }
                });
                break;
            case SHARE:
                if (fileType == SharePopup.FileType2.EMAIL) {
                    //send to email
                    ScanFileRecord localScan = DataManager2.getScannerResultByLocalOrTaskId(previewData.getCurrentEntity().getTaskId());
                    if (localScan == null) {
                        return;
                    }
                    if (emailTask != null) {
                        emailTask.release();
                    }
                    emailTask = PdfExporter.showEmailDialog(context, localScan.getName(), localScan.getTask_id(), showPath, 1);
                    return;
                }
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
                // Every non-email share opens the share dialog with showPath as its only file,
                // after closing any earlier share dialog.
                resultDialog = PdfExporter.showShareDialog(context, "", fileType, Collections.singletonList(showPath), false);
                break;
        }
    }

    /**
     * Writes the extras that parseParams reads back under the same keys. The entity is put only
     * when it is non-null, so parseParams can find no "data" extra.
     */
    public static void start(Context context, ExcelRecordEntity entity, ScanFileRecord resultEntity, boolean isNewCovert, boolean isNewScannerTask, String exportFileName, ArrayList<ScanImage> beans, boolean jumpScannerPreview) {
        Intent intent = new Intent(context, ExcelPreviewActivity.class);
        if (entity != null) {
            intent.putExtra("data", entity);
        }
        intent.putExtra("scannerResultEntity", resultEntity);
        intent.putExtra("isNewCovert", isNewCovert);
        intent.putExtra("isNewScannerTask", isNewScannerTask);
        intent.putExtra("exportFileName", exportFileName);
        intent.putExtra("beans", beans);
        intent.putExtra("jumpScannerPreview", jumpScannerPreview);
        context.startActivity(intent);
    }

    /**
     * Holds the current entity and is saved whole under "data" in onSaveInstanceState. Its beans
     * field is separate from the activity's beans field.
     */
    public static class PreviewData implements Serializable {
        private ExcelRecordEntity entity;
        private ArrayList<ScanImage> beans;

        public void setBeans(ArrayList<ScanImage> beans) {
            this.beans = beans;
        }

        public ArrayList<ScanImage> getBeans() {
            return beans;
        }

        public void setFormatEntity(ExcelRecordEntity entity) {
            this.entity = entity;
        }

        public ExcelRecordEntity getCurrentEntity() {
            return entity;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those parseParams reads from savedInstanceState. A key renamed on
        // only one side would silently restore null or false.
        outState.putSerializable("data", previewData);
        outState.putSerializable("scannerResultEntity", scannerResultEntity);
        outState.putString("exportFileName", exportFileName);
        outState.putSerializable("beans", beans);
        outState.putBoolean("jumpScannerPreview", jumpScannerPreview);
        super.onSaveInstanceState(outState);
    }


    /**
     * Shows "current/count" and then, after a 2000 ms delay, fades it over 400 ms and hides it
     * when the fade ends. clearAnimation cancels any pending fade, so each call restarts the
     * 2-second wait. The animation object is created once and reused.
     */
    public final void updatePageIndicator(int currentPage, int pageCount) {
        if (pdfView == null) {
            return;
        }
        pageText.clearAnimation();
        pageText.setText(currentPage + "/" + pageCount);
        pageText.setVisibility(View.VISIBLE);

        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1f, 0f);
            fadeAnimation.setDuration(400);
            fadeAnimation.setStartOffset(2000);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        pageText.startAnimation(fadeAnimation);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showShortToast(msg);
    }

    @Override
    public void showLoading2() {
        loadingDialog.showLoading();
    }

    @Override
    public void hideLoading2() {
        loadingDialog.dismiss();
    }

}
