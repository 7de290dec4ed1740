/*
 * Shows recognised text from one or more scanned images in an editable field and keeps the user's
 * edits in the database. parseParams builds a SelectionRecord either from saved state or by
 * merging the first text record of each image, and a previously saved edit can replace the merged
 * text. initViews then calls initData, which joins the record's lines into the field and applies
 * the stored font size. Every text change recounts characters and refreshes the bottom operation
 * bar. When the text differs from the record, the change is also stored as a TextRecordEditEntity.
 * The bar, share, copy and back actions use OcrPresenter2 and other screens, while the ScanView2
 * methods toggle the loading views and dialogs.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.AIAnalyseTypeDialog;
import app.scanner.AiFunction;
import app.scanner.AnalyseTask;
import app.scanner.AnalyseTypeCallback;
import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CopySuccessTask;
import app.scanner.EvaluateDialog;
import app.scanner.ExportStatus;
import app.scanner.FileUtils;
import app.scanner.FontSizeDialog;
import app.scanner.ItemHolder;
import app.scanner.KeyboardUtils;
import app.scanner.DataManager2;
import app.scanner.OcrApi;
import app.scanner.OcrPresenter2;
import app.scanner.PdfExporter;
import app.scanner.RecordType;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanRecordHelper;
import app.scanner.ScanTaskRecord;
import app.scanner.ScanView2;
import app.scanner.ScanWordTask;
import app.scanner.SelectionRecord;
import app.scanner.SharePopup;
import app.scanner.ShareTextDialog;
import app.scanner.ShowCloseButtonRunnable;
import app.scanner.TextRecordEditEntity;
import app.scanner.TextPreviewShareHandler;
import app.scanner.ToastUtils2;
import app.scanner.TranslateFunction;
import app.scanner.TranslateObserver3;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.TextRecordEditEntityDao;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRResultToastView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 识别文字预览
 */
public class TextPreviewActivity extends BaseActivity2 implements View.OnClickListener, ScanView2, OperationBarView.OnItemClickListener, TextWatcher {

    public OCRResultToastView toastView;
    public ScanFileRecord scannerResultEntity;
    /**
     * When true, leaving opens ScannerPreviewActivity for scannerResultEntity.
     */
    public boolean jumpScannerPreview;
    public OperationBarView operationBar;
    public EditText editText;
    public TextView countView;
    public ArrayList<OperationBarView.OperationItem> operationItems;
    public String exportFileName;
    public OCRLoadingView ocrLoading;
    public ArrayList<ScanImage> beans;
    /**
     * Marks a fresh recognition result. It enables the empty-result toast and the analysis request
     * in parseParams, and the save-result toast in initData, which resets it after use.
     */
    public boolean isNewCovert;
    public SharePopup sharePopup;
    /**
     * Holds the text shown, either merged OCR lines or the saved edit; afterTextChanged compares
     * the field against it.
     */
    public SelectionRecord selectionRecord;
    /**
     * Saved edit for this task, record id and user. It is created on the first change and then
     * reused, so later changes replace the same row.
     */
    public TextRecordEditEntity editEntity;
    /**
     * Chooses how recordId is built: from the images' MD5 when true, otherwise from buildSelImage.
     */
    public boolean isGlobalEdit;
    public AIAnalyseLoadingView aiLoadingView;
    public ImageView aiTipsImage;
    /**
     * Ensures the evaluation dialog on back is shown at most once.
     */
    public boolean backDialogShown = false;
    public AIAnalyseTypeDialog aiTypeDialog;
    public boolean isNewScannerTask = false;
    public ShareTextDialog shareTextDialog;
    /**
     * Set by any text change that differs from the record, and cleared when an analysis result is
     * opened.
     */
    public boolean contentEdited = false;
    /**
     * A value of 1 makes setSelected post an ItemHolder event before switching screens.
     */
    public int type = 0;
    /**
     * Key of the saved edit. It stays empty when no text record was found, which also skips the
     * edit lookup after recreation.
     */
    public String recordId = "";

    /**
     * These extras keys must match the ones read in parseParams.
     */
    public static void start(Context context, boolean isGlobalEdit, int type, ScanFileRecord scannerResultEntity, boolean isNewCovert, boolean isNewScannerTask, String exportFileName, ArrayList<ScanImage> beans, boolean jumpScannerPreview) {
        Intent intent = new Intent(context, TextPreviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("scannerResultEntity", scannerResultEntity);
        intent.putExtra("isNewCovert", isNewCovert);
        intent.putExtra("isNewScannerTask", isNewScannerTask);
        intent.putExtra("exportFileName", exportFileName);
        intent.putExtra("beans", beans);
        intent.putExtra("jumpScannerPreview", jumpScannerPreview);
        intent.putExtra("isGlobalEdit", isGlobalEdit);
        context.startActivity(intent);
    }

    /**
     * The three items are created once, in this order, so indexes 0, 1 and 2 below are AI analyse,
     * font size and translate. All three are enabled only while the field holds text. editText
     * must already be set, which holds for both callers, initData and afterTextChanged.
     */
    public final void refreshOperationItems() {
        if (operationItems == null) {
            operationItems = new ArrayList<>();
            operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ai_analyse, getString(R.string.cls_ocr_type_ai_analyse), OperationBarView.OperationType.AI_ANALYSE));
            operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_font_size_setting, getString(R.string.cls_ocr_type_font_size_setting), OperationBarView.OperationType.FONT_SIZE_SETTING));
            operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_translate, getString(R.string.cls_scanner_translate), OperationBarView.OperationType.TRANSLATE));
        }

        operationItems.get(0).enabled = !TextUtils.isEmpty(editText.getText());
        operationItems.get(1).enabled = !TextUtils.isEmpty(editText.getText());
        operationItems.get(2).enabled = !TextUtils.isEmpty(editText.getText());

        operationBar.setData(operationItems, this);
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        // The keyboard is hidden before any dialog or screen opens.
        KeyboardUtils.hideKeyboard(editText);
        // Dispatch by the position of the item's type in OperationType
        switch (item.type.ordinal()) {
            case 31: // font size setting
                FontSizeDialog sizeDialog = new FontSizeDialog(this);
                // getTextSize is in pixels; dividing by scaledDensity gives sp, the unit used by
                // setTextSize(float) and the stored preference. For example, 42px at a
                // scaledDensity of 3.0 gives 14sp.
                float fontSize = editText.getTextSize() / FileUtils.getAppContext().getResources().getDisplayMetrics().scaledDensity;
                sizeDialog.currentSize = fontSize;
                // A picked size goes through setFontSize, which applies it and stores it.
                sizeDialog.listener = this::setFontSize;
                sizeDialog.show();
                break;
            // Passes the current images to the presenter's startOcr.
            case 25:
                ((OcrPresenter2) presenter).startOcr(beans);
                break;
            case 26: // translate
                if (TextUtils.isEmpty(editText.getText())) {
                    ToastUtils2.showLongToast("未找到待翻译文字");
                    return;
                }
                OcrPresenter2 ocrPresenter = (OcrPresenter2) presenter;
                String text = editText.getText().toString();
                // Translation runs on the io scheduler, and its result is handled on the main
                // thread.
                Observable.just(text).flatMap(new TranslateFunction(ocrPresenter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TranslateObserver3(ocrPresenter));
                break;
            case 27: // AI analyse

                // A dialog still open from an earlier tap is dismissed so only one is kept;
                // holding it in the field also lets onDestroy dismiss it.
                if (aiTypeDialog != null)
                    aiTypeDialog.dismiss();

                AnalyseTypeCallback callback = new AnalyseTypeCallback(this);
                AIAnalyseTypeDialog typeDialog = new AIAnalyseTypeDialog(this);
                typeDialog.listener = callback;
                aiTypeDialog = typeDialog;
                typeDialog.show();

                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.btn_share) {
            if (TextUtils.isEmpty(editText.getText())) {
                ToastUtils2.showBottomToast(getString(R.string.cls_ocr_empty_file_share));
                return;
            }

            // Stops here when storage permission is missing; 102 is the request code passed along.
            if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                return;
            }

            // Any earlier share dialog is dismissed before the new one replaces it in the field.
            if (shareTextDialog != null) {
                shareTextDialog.dismiss();
            }

            shareTextDialog = new ShareTextDialog(context, new TextPreviewShareHandler(this));
            shareTextDialog.show();
        }
    }

    private void onCopyClick(View view) {
        AppUtils.copyText(this, editText.getText().toString(), new CopySuccessTask(this));
    }

    @Override
    public void showDialog(String summary, SharePopup.FileType2 fileType, ExportStatus exportStatus) {
        // Only the status with ordinal 0 opens a popup. An open popup is dismissed first, and the
        // summary is passed as a one-item list.
        if (exportStatus.ordinal() == 0) {
            if (sharePopup != null) {
                sharePopup.dismiss();
            }
            sharePopup = PdfExporter.showShareDialog(context, "", fileType, Collections.singletonList(summary), false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count ignores runs of spaces and CR, LF and tab characters; for example, "ab c\n d"
        // counts as 4.
        String trim = s.toString().replaceAll(" +|[\r\n\t]", "");
        int length = trim.length();
        countView.setText("共" + length + "个字符");

        String text = editText.getText().toString();

        // initViews registers this watcher before initData fills the field, so that first setText
        // also reaches here. Whether it counts as an edit depends on this comparison with the
        // record's text.
        if (!selectionRecord.getTextLinesStr().equals(text)) {

            contentEdited = true;

            // The entity is created once, keyed by user, task and recordId, so later changes
            // overwrite the same row through insertOrReplace.
            if (editEntity == null) {
                editEntity = new TextRecordEditEntity();
                editEntity.setUserId(AppUtils.loadUserId());
                editEntity.setTaskId(selectionRecord.getTaskId());
                editEntity.setRecordId(recordId);
            }

            editEntity.setContent(text);

            // Each differing change is written at once, so edits persist without a separate save
            // action.
            DataManager2.session.textRecordEditDao.insertOrReplace(editEntity);

            ScanRecordHelper.deleteRecords(1, FileUtils.buildSelImage(beans), RecordType.TEXT_RECORD);
        }

        refreshOperationItems();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void clearSelection() {
        ocrLoading.show();
    }

    @Override
    public void onBack() {
        loadingDialog.showLoading();
    }

    @Override
    public void refresh() {
        ocrLoading.hide();
    }

    @Override
    public void showError(String error) {
        // The loading dialog is made non-cancelable. An empty or null message closes it; any other
        // text is shown in it.
        loadingDialog.dialog.setCancelable(false);
        if (TextUtils.isEmpty(error)) {
            loadingDialog.dismiss();
        } else {
            loadingDialog.show(error);
        }
    }

    @Override
    public void showLoading() {
        aiLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        aiLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void onBackPressed() {

        // The first back press, while the presenter's pending value is 1 and a record exists,
        // shows a non-cancelable evaluation dialog instead of leaving. Picking a level calls
        // onBackPressed again, and backDialogShown then sends that call to the leaving branch.
        if (!backDialogShown && ((OcrPresenter2) presenter).pending == 1 && scannerResultEntity != null) {
            Dialog dialog = new EvaluateDialog(this, 1, scannerResultEntity, new EvaluateDialog.LevelSelectListener() {
                @Override
                public void onLevelSelected(int level) {
                    TextPreviewActivity.this.onBackPressed();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            backDialogShown = true;
        } else {
            if (jumpScannerPreview) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", scannerResultEntity);
                // isAuto is true only when the record is both marked updated and marked uploaded.
                bundle.putSerializable("isAuto", scannerResultEntity.getUpdate() && scannerResultEntity.getIsUpload());
                AppUtils.startActivity(TextPreviewActivity.this, ScannerPreviewActivity.class, bundle);
            }
            // The activity is left only here, after the optional preview screen has been started.
            super.onBackPressed();
        }
    }

    @Override
    public void setSelected(ScanWordTask s, boolean isTable) {
        if (type == 1) {
            EventBus.getDefault().post(new ItemHolder(s));
        }
        // This screen is replaced by WordPreviewActivity with the same record and images.
        WordPreviewActivity.launch(TextPreviewActivity.this, s, scannerResultEntity, isTable, false, scannerResultEntity.getName(), beans, jumpScannerPreview);
        finish();
    }

    @Override
    public void showResult(ScanTaskRecord record, String name, String params, int position, AiFunction function, SelectionRecord inputRecord) {
        // Opening a result clears the edited flag. SMART_DIALOG gets its own show type, and every
        // other function uses PROFESSIONAL_AI_ANALYSE; the saved edit goes along with the input
        // record.
        contentEdited = false;
        AIAnalyseActivity.ShowType showType;
        if (function == AiFunction.SMART_DIALOG) {
            showType = AIAnalyseActivity.ShowType.SMART_DIALOG;
        } else {
            showType = AIAnalyseActivity.ShowType.PROFESSIONAL_AI_ANALYSE;
        }

        AIAnalyseActivity.Companion.startWithParams(this, record, name, params, position, function, RecordType.TEXT_RECORD, inputRecord, editEntity, false, showType, null);
    }


    @Override
    public void parseParams() {
        // Only these six values are restored, and the saved edit is looked up again. The intent
        // flags read below keep their field defaults after recreation.
        if (savedInstanceState != null) {
            scannerResultEntity = (ScanFileRecord) savedInstanceState.getSerializable("scannerResultEntity");
            exportFileName = savedInstanceState.getString("exportFileName");
            beans = (ArrayList<ScanImage>) savedInstanceState.getSerializable("beans");
            selectionRecord = (SelectionRecord) savedInstanceState.getSerializable("data");
            this.type = savedInstanceState.getInt("type");
            recordId = savedInstanceState.getString("recordId", "");
            // recordId is only set when text records were found, so an empty one skips the lookup.
            // The query matches task, record id and current user, and the first match is used.
            if (!TextUtils.isEmpty(recordId) && selectionRecord != null) {
                List<TextRecordEditEntity> savedEdits = DataManager2.session.textRecordEditDao.queryBuilder().where(TextRecordEditEntityDao.Properties.TaskId.eq(selectionRecord.getTaskId()), TextRecordEditEntityDao.Properties.RecordId.eq(recordId), TextRecordEditEntityDao.Properties.UserId.eq(AppUtils.loadUserId())).list();
                if (!AppUtils.isListEmpty(savedEdits)) {
                    editEntity = savedEdits.get(0);
                }
            }
        } else {
            scannerResultEntity = (ScanFileRecord) getIntent().getSerializableExtra("scannerResultEntity");
            isNewCovert = getIntent().getBooleanExtra("isNewCovert", false);
            isNewScannerTask = getIntent().getBooleanExtra("isNewScannerTask", false);
            exportFileName = getIntent().getStringExtra("exportFileName");
            beans = (ArrayList<ScanImage>) getIntent().getSerializableExtra("beans");
            this.type = getIntent().getIntExtra("type", 0);
            jumpScannerPreview = getIntent().getBooleanExtra("jumpScannerPreview", false);
            isGlobalEdit = getIntent().getBooleanExtra("isGlobalEdit", false);
            String taskId = AppUtils.isListEmpty(beans) ? "" : beans.get(0).getTaskId();
            // On a fresh start, selectionRecord still holds its null default here.
            if (selectionRecord == null) {
                ArrayList<SelectionRecord> records = new ArrayList<>();

                // Only the first stored record of type 0 is taken for each image; images without
                // one add nothing.
                for (int i = 0; i < beans.size(); i++) {
                    List<SelectionRecord> r = DataManager2.getTextRecordsByImageAndType(beans.get(i).getSelId(), 0);

                    if (r != null && r.size() > 0) {
                        records.add(r.get(0));
                    }
                }

                // The record is created even when nothing was found. It is then left without
                // lines, so hasTextLines is false and the empty state is shown.
                selectionRecord = new SelectionRecord();

                if (!AppUtils.isListEmpty(records)) {
                    selectionRecord.setUserId(AppUtils.loadUserId());
                    if (!AppUtils.isListEmpty(beans)) {
                        selectionRecord.setTaskId(beans.get(0).getTaskId());
                    }

                    recordId = isGlobalEdit ? FileUtils.getImagesMd5(beans) : FileUtils.buildSelImage(beans);

                    List<TextRecordEditEntity> editEntities = DataManager2.session.textRecordEditDao.queryBuilder().where(TextRecordEditEntityDao.Properties.TaskId.eq(selectionRecord.getTaskId()), TextRecordEditEntityDao.Properties.RecordId.eq(recordId), TextRecordEditEntityDao.Properties.UserId.eq(AppUtils.loadUserId())).list();

                    if (!AppUtils.isListEmpty(editEntities)) {
                        editEntity = editEntities.get(0);
                    }

                    long wordTotal = 0;
                    long wordSaveTime = 0;

                    ArrayList<String> s = new ArrayList<>();

                    // Records with a word total of 0 add neither lines nor counts. Each remaining
                    // record becomes one line parsed from its stored OCR content. For example,
                    // totals of 120 and 0 give one line and a wordTotal of 120.
                    for (SelectionRecord record : records) {
                        if (record.getWordTotal() == 0) continue;
                        record.setTextLines(Collections.singletonList(FileUtils.parseOcrLinesToText(record.getTextFlytekContent())));
                        s.addAll(record.getTextLines());
                        wordTotal += record.getWordTotal();
                        wordSaveTime += record.getWordSaveTime();
                    }

                    // A saved edit replaces the merged text as a single line, and its length
                    // becomes wordTotal. An edit that cleared the text therefore gives 0, and
                    // hasTextLines reports no text. wordSaveTime still comes from the records.
                    if (editEntity != null) {
                        ArrayList<String> ss = new ArrayList<>();
                        ss.add(editEntity.getContent());
                        selectionRecord.setTextLines(ss);
                        selectionRecord.setWordTotal(editEntity.getContent().length());
                    } else {
                        selectionRecord.setTextLines(s);
                        selectionRecord.setWordTotal(wordTotal);
                    }

                    selectionRecord.setWordSaveTime(wordSaveTime);

                }
            }

            // Warns about an empty result only for a fresh recognition.
            if (selectionRecord != null && !hasTextLines() && isNewCovert) {
                ToastUtils2.showBottomToast(FileUtils.getStringById(R.string.cls_ocr_back_request_empty));
            }

            if (scannerResultEntity != null && isNewCovert) {
                // Type 6 needs more than three images or an existing task: a new type 6 task with
                // 3 images is not analysed, but one with 4 is. Every other type qualifies.
                boolean analyzable = (scannerResultEntity.getType() == 6 && (beans.size() > 3 || !isNewScannerTask)) || (scannerResultEntity.getType() != 6);
                if (analyzable) {
                    OcrPresenter2 ocrPresenter = (OcrPresenter2) presenter;
                    OcrApi.fetchByType(1, new AnalyseTask(ocrPresenter));
                }
            }
        }
    }

    @Override
    public void initViews() {
        TextView title = findViewById(R.id.tvTitle);
        if (title != null) title.setText("");

        toastView = findViewById(R.id.toast_view);

        operationBar = findViewById(R.id.bottom_layout);

        ocrLoading = findViewById(R.id.ocr_loading);

        editText = findViewById(R.id.edit_text);
        countView = findViewById(R.id.tv_preview_text_count);
        findViewById(R.id.bottom_ll_layout);
        findViewById(R.id.root_layout);
        aiLoadingView = findViewById(R.id.ai_analyse_loading);
        aiTipsImage = findViewById(R.id.aiTipsImage);
        findViewById(R.id.llCopy).setOnClickListener(v -> onCopyClick(v));
        editText.addTextChangedListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_text_preivew;
    }

    public void initData() {
        if (hasTextLines()) {
            // Lines are joined with a newline between them and none after the last, so ["a", "b"]
            // becomes "a\nb".
            StringBuffer buffer = new StringBuffer();
            int size = selectionRecord.getTextLines().size();

            for (int i = 0; i < size; i++) {
                buffer.append(selectionRecord.getTextLines().get(i));

                if (i != size - 1) {
                    buffer.append("\n");
                }
            }

            int length = buffer.toString().replaceAll(" +|[\r\n\t]", "").length();
            countView.setText("共" + length + "个字符");

            // Font size comes from the stored sp preference, or 14 when none is stored.
            editText.setTextSize((float) FileUtils.getPreference("CLS_EDIT_TEXT_FONT_SIZE", Float.valueOf(14)));
            editText.setText(buffer.toString());

            if (isNewCovert) {
                // The second value is the character count divided by 40 and rounded up; for
                // example, 401 characters give 11.
                this.toastView.showSaveResult(length, (long) Math.ceil(length / 40.0));
                // For more than 400 characters, ShowCloseButtonRunnable is scheduled 5 seconds
                // after the message posted to the bar runs.
                if (length > 400) {
                    operationBar.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new ShowCloseButtonRunnable(TextPreviewActivity.this), 5000);
                        }
                    });
                }
                // Reset so that a later call to initData shows neither again.
                isNewCovert = false;
            }

        } else {
            countView.setText("共0个字符");
            editText.setText("");
        }

        refreshOperationItems();
    }

    @Override
    public void showTranslation(String fanyiResult, String bdResult) {
        // Both translation results go to ScannerTranslateActivity together with this record.
        ScannerTranslateActivity.start(this, fanyiResult, bdResult, scannerResultEntity, 2, false);
    }


    @Override
    public void showMessage(String message) {
        ToastUtils2.showShortToast(message);
    }

    @Override
    public BasePresenter createPresenter() {
        return new OcrPresenter2(this);
    }

    public final boolean hasTextLines() {
        // All three conditions must hold. wordTotal matters because a saved edit sets it to the
        // length of the edited text.
        return (selectionRecord != null) && (selectionRecord.getWordTotal() > 0) && (!AppUtils.isListEmpty(selectionRecord.getTextLines()));
    }

    @Override
    public void onDestroy() {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }

        if (aiTypeDialog != null) {
            aiTypeDialog.dismiss();
        }

        //清除缓存文件
        try {
            // Cache deletion runs on its own thread, so onDestroy doesn't wait on disk work. The
            // catch covers only starting the thread, not errors raised while deleting.
            new Thread(() -> FileUtils.deleteRecursively(AppConfig.cacheDir)).start();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }


    private void setFontSize(float s) {
        // s is in sp, the same unit read back in initData and shown in the font-size dialog.
        editText.setTextSize(s);
        FileUtils.putPreference("CLS_EDIT_TEXT_FONT_SIZE", Float.valueOf(s));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the six values that parseParams restores; the "data" key holds selectionRecord.
        outState.putSerializable("scannerResultEntity", scannerResultEntity);
        outState.putString("exportFileName", exportFileName);
        outState.putSerializable("beans", beans);
        outState.putSerializable("data", selectionRecord);
        outState.putInt("type", this.type);
        outState.putString("recordId", recordId);
        super.onSaveInstanceState(outState);
    }
}
