/*
 * Shows a word-conversion result as editable HTML in a WebView, and lets the user share, export,
 * translate, copy or AI-analyse it. Parameters arrive as launch's intent extras or from a saved
 * bundle and are read in parseParams; initViews then loads the editor page, whose onPageFinished
 * injects the current task's HTML. ConvertState holds two results, format-preserving (type 0) and
 * normal (any other type), and currentType picks which one the views and actions use. The
 * ConfigSource presenter is built with that state and reports back through refreshEditor,
 * showError and the loading callbacks. Edited HTML is read from the page by JavaScript and written
 * back to the task's HTML file before each toolbar action, and handed to WordPreviewCallback when
 * the keyboard hides and on stop.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.AiFunction;
import app.scanner.AIAnalyseTypeDialog;
import app.scanner.Task;
import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.ConfigSource;
import app.scanner.DocumentRecord2;
import app.scanner.ExportDialog;
import app.scanner.EvaluateDialog;
import app.scanner.EvaluateListener;
import app.scanner.FlytekTextCollector;
import app.scanner.FormatRecognizeMapper;
import app.scanner.FormatSubscriber;
import app.scanner.KeyboardObserver;
import app.scanner.KeyboardUtils;
import app.scanner.DataManager2;
import app.scanner.OcrApi;
import app.scanner.OcrSubscriber2;
import app.scanner.PdfExporter;
import app.scanner.PermissionDialog;
import app.scanner.PhotoRecognizeMapper;
import app.scanner.RecordType;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanRecordHelper;
import app.scanner.ScanTaskRecord;
import app.scanner.ScanWordTask;
import app.scanner.ScannerActionListener;
import app.scanner.ShareAction2;
import app.scanner.ShareActionListener;
import app.scanner.SharePopup;
import app.scanner.SnowflakeIdWorker;
import app.scanner.ToastUtils2;
import app.scanner.TranslateObserver2;
import app.scanner.WordAnalyseTypeListener;
import app.scanner.WordPreviewCallback;
import app.scanner.WordPreviewDelayedTask;
import app.scanner.StringCallbackForwarder;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRResultToastView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

/**
 * word预览页
 */
public class WordPreviewActivity extends BaseActivity2 implements View.OnClickListener, ScannerActionListener, OperationBarView.OnItemClickListener, KeyboardObserver.KeyboardListener {

    public OCRLoadingView ocrLoading;
    public AIAnalyseTypeDialog listDialog;
    public static final int DEFAULT_INDEX = 0;
    public SharePopup exportDialog;
    public String exportFileName;
    public WebView webView;
    public ConstraintLayout ocrFailLayout;
    public ScanFileRecord scannerResultEntity;
    public ArrayList<OperationBarView.OperationItem> operationItems;
    public OperationBarView operationBar;
    public TextView pageText;
    public PDFView pdfView;
    public ArrayList<ScanImage> beans;
    /**
     * Holds both conversion results and the current mode. It is saved and restored whole under the
     * "data" key, and createPresenter hands this instance to ConfigSource.
     */
    public ConvertState convertState = new ConvertState();
    public ExportDialog shareTask;
    /**
     * Set once the evaluation dialog has been shown, so onBackPressed offers it at most once per
     * activity instance.
     */
    public boolean backDialogShown = false;
    public OCRResultToastView toastView;
    public LinearLayout tipsLayout;
    public ImageView aiTipsImage;
    public AIAnalyseLoadingView aiAnalyseLoading;
    /**
     * True only until the first initViews after a fresh conversion, which clears it so the result
     * toast and the delayed task are not repeated when the editor refreshes. It is not saved in
     * the instance bundle, so it is false after a restore.
     */
    public boolean isNewCovert;
    public boolean jumpScannerPreview;
    public boolean isNewScannerTask = false;
    public PermissionDialog permissionDialog;

    /**
     * Last editor content captured when the keyboard opens, still URL-encoded and JSON-quoted as
     * evaluateJavascript returns it.
     */
    public String editorHtml;

    //保存编辑器底部边距，键盘隐藏时恢复到此
    public int savedBottomMargin = 0;

    //标记键盘是否当前可见
    public boolean keyboardShowing = false;

    /**
     * Binds the views, hides the page label and PDF viewer, and routes the back arrow through
     * onClick so it follows onBackPressed's keyboard and evaluation steps.
     */
    @Override
    public void onPreInit() {
        TextView titleView = findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText("转word");
        }
        pdfView = findViewById(R.id.pdfView);
        webView = findViewById(R.id.web_view);
        ocrFailLayout = findViewById(R.id.ocr_fail);
        toastView = findViewById(R.id.toast_view);
        operationBar = findViewById(R.id.bottom_layout);
        ocrLoading = findViewById(R.id.ocr_loading);
        pageText = findViewById(R.id.tv_page_text);
        pageText.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        tipsLayout = findViewById(R.id.ll_tips);
        aiTipsImage = findViewById(R.id.aiTipsImage);
        aiAnalyseLoading = findViewById(R.id.ai_analyse_loading);
        findViewById(R.id.ivBack).setOnClickListener(this);

        // The observer reports keyboard show and hide to onKeyboardShow and onKeyboardHide, which
        // resize the WebView and read the editor content.
        new KeyboardObserver(this).listener = this;
    }

    @Override
    public BasePresenter createPresenter() {
        // The presenter gets the ConvertState instance held at this moment and runs OCR, export
        // and translation, calling back into this activity.
        return new ConfigSource(this, convertState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_word_preivew;
    }

    @Override
    public void parseParams() {
        // A restored bundle wins over the intent, and the keys read here must match those written
        // in onSaveInstanceState. isNewCovert and isNewScannerTask are not restored, so they stay
        // false after recreation.
        if (savedInstanceState != null) {
            //载入保存的状态
            convertState = (ConvertState) savedInstanceState.getSerializable("data");
            scannerResultEntity = (ScanFileRecord) savedInstanceState.getSerializable("scannerResultEntity");
            exportFileName = savedInstanceState.getString("exportFileName");
            beans = (ArrayList<ScanImage>) savedInstanceState.getSerializable("beans");
            jumpScannerPreview = savedInstanceState.getBoolean("jumpScannerPreview", false);
        } else {
            ScanWordTask wordsToCovert = (ScanWordTask) getIntent().getSerializableExtra("data");


            if (wordsToCovert != null) {
                // The incoming task's OCR type sets both the initial mode and the slot it fills: 0
                // goes to the format slot and anything else to the normal slot, matching
                // getCurrentEntity.
                convertState.setCurrentType(wordsToCovert.getOcrType());

                if (wordsToCovert.getOcrType() == 0) {
                    convertState.setFormatEntity(wordsToCovert);
                } else {
                    convertState.setNormalEntity(wordsToCovert);
                }


            }
            scannerResultEntity = (ScanFileRecord) getIntent().getSerializableExtra("scannerResultEntity");
            isNewCovert = getIntent().getBooleanExtra("isNewCovert", false);
            isNewScannerTask = getIntent().getBooleanExtra("isNewScannerTask", false);
            exportFileName = getIntent().getStringExtra("exportFileName");
            beans = (ArrayList<ScanImage>) getIntent().getSerializableExtra("beans");
            jumpScannerPreview = getIntent().getBooleanExtra("jumpScannerPreview", false);

            //原文没有任何内容
            if (wordsToCovert != null && wordsToCovert.getOcrType() == 0 && beans.size() == 1 && wordsToCovert.getWordTotal() == 0 && isNewCovert) {
                ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ocr_back_request_empty));

            }

            if (scannerResultEntity != null && isNewCovert) {
                // Evaluation config is fetched for every new conversion except a type 6 record
                // with three or fewer images that is also a new scanner task. For example, type 6
                // with 2 images and isNewScannerTask true skips the fetch, while type 6 with 5
                // images fetches it.
                if (scannerResultEntity.getType() == 6 && (beans.size() > 3 || !isNewScannerTask) || scannerResultEntity.getType() != 6) {
                    //请求评价配置
                    OcrApi.fetchByType(1, new EvaluateListener((ConfigSource) presenter));
                }
            }

        }
    }

    @Override
    public void initViews() {

        // JavaScript must be on because the editor page is filled through javascript: URLs and
        // read back through evaluateJavascript.
        WebSettings webSetting = webView.getSettings();
        //1、设置允许JS脚本
        webSetting.setJavaScriptEnabled(true);
        //防止中文乱码
        webSetting.setDefaultTextEncodingName("utf-8");
        // A wide viewport with overview mode fits the page to the screen width, and pinch zoom
        // stays available with the on-screen buttons hidden.
        webSetting.setUseWideViewPort(true);

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);

        webSetting.setSupportZoom(true);// 支持缩放

        WebView.setWebContentsDebuggingEnabled(true);

        // The client injects the task HTML once the asset page finishes loading. Without it the
        // editor would stay empty.
        webView.setWebViewClient(webViewClient);

        ScanWordTask currentTaskEntity = convertState.getCurrentEntity();

        if (isNewCovert) {
            toastView.showHtmlResult(currentTaskEntity);

            // Results with more than 400 words post a delayed task onto the operation bar's
            // message queue.
            if (currentTaskEntity != null && currentTaskEntity.getWordTotal() > 400) {
                operationBar.post(new WordPreviewDelayedTask(this));
            }
            //重置
            isNewCovert = false;
        }

        // The failure layout shows when there is no task, no HTML file path or zero words.
        // Otherwise the editor asset is reloaded, so each initViews call injects the HTML again.
        if (currentTaskEntity == null || TextUtils.isEmpty(currentTaskEntity.getHtmlFilePath()) || currentTaskEntity.getWordTotal() == 0) {
            ocrFailLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.INVISIBLE);
        } else {
            ocrFailLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            webView.loadUrl("file:///android_asset/word_edit_line_break");
        }
        final ScanWordTask operationEntity = convertState.getCurrentEntity();

        // Items are created once and reused, and only their enabled flags are recomputed on each
        // call, so a mode switch or refresh updates the bar.
        if (operationItems == null) {
            operationItems = new ArrayList<>();
            //分享
            operationItems.add(new OperationBarView.OperationItem(
                    R.mipmap.cls_operate_bar_export,
                    getString(R.string.cls_scanner_output_share),
                    OperationBarView.OperationType.SHARE));
            //ai分析
            operationItems.add(new OperationBarView.OperationItem(
                    R.mipmap.cls_operate_bar_ai_analyse,
                    getString(R.string.cls_ocr_type_ai_analyse),
                    OperationBarView.OperationType.AI_ANALYSE));
            //翻译
            operationItems.add(new OperationBarView.OperationItem(
                    R.mipmap.cls_operate_bar_translate,
                    getString(R.string.cls_scanner_translate),
                    OperationBarView.OperationType.TRANSLATE));
            //复制文本
            operationItems.add(new OperationBarView.OperationItem(
                    R.mipmap.cls_operate_bar_ocr_copy,
                    getString(R.string.cls_copy_text),
                    OperationBarView.OperationType.COPY_TEXT));
        }
        // All four actions share one condition: a current task with a nonzero word count.
        operationItems.get(0).enabled = operationEntity != null && operationEntity.getWordTotal() != 0;
        operationItems.get(1).enabled = operationEntity != null && operationEntity.getWordTotal() != 0;
        operationItems.get(2).enabled = operationEntity != null && operationEntity.getWordTotal() != 0;
        operationItems.get(3).enabled = operationEntity != null && operationEntity.getWordTotal() != 0;
        operationBar.setData(operationItems, this);
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        keyboardShowing = true;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();

        // The original margin is captured only while the saved value is still 0, so a later show
        // does not overwrite it with a keyboard-adjusted margin.
        if (savedBottomMargin == 0) {

            savedBottomMargin = params.bottomMargin;
        }

        //底部边距仅为键盘高度减去工具栏高度
        params.bottomMargin = keyboardHeight - operationBar.getHeight();
        webView.setLayoutParams(params);

        ValueCallback<String> htmlCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

                editorHtml = value;
            }
        };
        // encodeURIComponent leaves no quotes or backslashes inside the returned JSON string, so
        // the value can be URL-decoded as is.
        String jsCodeToGetHtml = "encodeURIComponent(document.getElementById('editor').innerHTML)";
        // This only caches the raw value in editorHtml. Nothing is written to disk here.
        webView.evaluateJavascript(jsCodeToGetHtml, new StringCallbackForwarder(this ,htmlCallback));
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        keyboardShowing = false;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        //键盘隐藏时恢复原始边距
        params.bottomMargin = savedBottomMargin;
        webView.setLayoutParams(params);

        // On hide the editor content is read again and passed to WordPreviewCallback still in its
        // raw encoded form.
        WordPreviewCallback wordPreviewCallback = new WordPreviewCallback(this);
        String jsCodeToGetHtml = "encodeURIComponent(document.getElementById('editor').innerHTML)";
        webView.evaluateJavascript(jsCodeToGetHtml, new StringCallbackForwarder(this ,wordPreviewCallback));

    }

    @Override
    public void onItemClick(final View view, final OperationBarView.OperationItem item) {

        // Each toolbar action first writes the editor content to the HTML file, so the action
        // works on the edited text. If there is no current task or HTML path, readEditorHtml
        // returns without calling back and the click does nothing.
        readEditorHtml(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // Read after the write completes, so it reflects the state when the callback runs.
                final ScanWordTask currentWordTask = convertState.getCurrentEntity();

                switch (item.type) {
                    case SHARE:
                        //分享
                        if (currentWordTask != null && !TextUtils.isEmpty(currentWordTask.getBestWordLocalPath()) &&
                                currentWordTask.getWordTotal() != 0) {
                            //权限检查
                            if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard,
                                    102, null)) {

                                if (permissionDialog != null) {
                                    permissionDialog.dismiss();
                                }
                                permissionDialog = new PermissionDialog(context, new ShareActionListener(WordPreviewActivity.this));
                                permissionDialog.show();
                            }

                        }
                        break;
                    case AI_ANALYSE:
                        //ai分析
                        if (listDialog != null) {
                            listDialog.dismiss();
                        }
                        // The earlier type dialog is dismissed and replaced, which leaves one
                        // reference for onDestroy to close.
                        AIAnalyseTypeDialog typeDialog = new AIAnalyseTypeDialog(WordPreviewActivity.this);
                        typeDialog.listener = new WordAnalyseTypeListener(WordPreviewActivity.this);
                        listDialog = typeDialog;
                        typeDialog.show();
                        break;
                    case TRANSLATE:
                        //翻译
                        if (currentWordTask != null && !TextUtils.isEmpty(currentWordTask.getBestWordLocalPath()) &&
                                currentWordTask.getWordTotal() != 0) {
                            ConfigSource translateSource = (ConfigSource) presenter;
                            // Text is collected on the io scheduler, and the translation result is
                            // delivered on the main thread through the presenter.
                            Observable.just(beans)
                                    .flatMap(new FlytekTextCollector(translateSource))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TranslateObserver2(translateSource));

                        }
                        break;

                    case COPY_TEXT:
                        //复制
                        if (currentWordTask != null && !TextUtils.isEmpty(currentWordTask.getBestWordLocalPath()) &&
                                currentWordTask.getWordTotal() != 0) {
                            ((ConfigSource) presenter).exportFile(currentWordTask, "", exportFileName, SharePopup.FileType2.TXT, ShareAction2.COPY_TEXT);
                        }
                        break;
                    case SWITCH_HTML_SCANNER:
                        // Switching flips currentType between 0 and 1. It then reuses a cached
                        // result, starts recognition for the new mode, or, if that mode has
                        // already failed, falls through to initViews to show the failure state.
                        if (convertState.getCurrentType() == 0) {
                            //正常
                            convertState.setCurrentType(1);
                            if (!convertState.isNormalFail()) {
                                ConfigSource configSource = (ConfigSource) presenter;
                                List<ScanImage> images = beans;
                                String imagesKey = AppUtils2.buildSelImage(images);
                                // Cached records are keyed by the selected-image key and OCR type
                                // 1. A cached entry with an HTML path is shown directly, and the
                                // break skips OCR.
                                List<ScanWordTask> cachedTasks = DataManager2.getWordRecordsBySelImage(imagesKey, 1);
                                //已有缓存结果直接展示
                                if (cachedTasks != null && cachedTasks.size() != 0
                                        && !TextUtils.isEmpty(cachedTasks.get(0).getHtmlFilePath())) {
                                    configSource.convertState.setNormalEntity(cachedTasks.get(0));
                                    configSource.view.refreshEditor();
                                    break;
                                }
                                // Old records for this image set are cleared before a new run, so
                                // a partial result is not reused later.
                                AppUtils2.clearWordRecord(imagesKey, 1);
                                int size = images.size();
                                // Each image writes to its own slot by index, so the merged
                                // observables can finish in any order while results keep page
                                // order. For 3 images, indices 0, 1 and 2 each run on the
                                // presenter's OCR scheduler.
                                ScanWordTask[] results = new ScanWordTask[size];
                                List<Observable<String>> tasks = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    tasks.add(Observable.just(Integer.valueOf(i))
                                            .subscribeOn(configSource.ocrScheduler)
                                            .map(new PhotoRecognizeMapper(configSource, images, results)));
                                }
                                Observable.merge(tasks)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new OcrSubscriber2(configSource, results, images));
                                break;
                            }
                        }else{
                            convertState.setCurrentType(0);
                            if (!convertState.isFormatFail()) {
                                ConfigSource configSource = (ConfigSource) presenter;
                                List<ScanImage> images = beans;
                                String imagesKey = AppUtils2.buildSelImage(images);
                                List<ScanWordTask> cachedTasks = DataManager2.getWordRecordsBySelImage(imagesKey, 0);
                                //已有缓存结果直接展示
                                if (cachedTasks != null && cachedTasks.size() != 0 && cachedTasks.get(0).getWordTotal() != 0
                                        && !TextUtils.isEmpty(cachedTasks.get(0).getHtmlFilePath())) {
                                    configSource.convertState.setFormatEntity(cachedTasks.get(0));
                                    configSource.view.refreshEditor();
                                    break;
                                }
                                AppUtils2.clearWordRecord(imagesKey, 0);
                                int size = images.size();
                                ScanWordTask[] results = new ScanWordTask[size];
                                List<Observable<String>> tasks = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    tasks.add(Observable.just(Integer.valueOf(i))
                                            .subscribeOn(configSource.ocrScheduler)
                                            .map(new FormatRecognizeMapper(configSource, images, results)));
                                }
                                Observable.merge(tasks)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new FormatSubscriber(configSource, results, images));
                                break;
                            }
                        }
                        // Reached only when the target mode is already marked failed, so the view
                        // shows that mode's failure layout without running OCR again.
                        initViews();
                        break;
                }
            }
        });

    }


    @Override
    public void startAiAnalyse(ScanTaskRecord dataEntity, String fileLocalPath, String selImageId, int taskType, AiFunction aiFunction) {
        // Any function other than SMART_DIALOG opens the professional analysis view.
        AIAnalyseActivity.ShowType type = AIAnalyseActivity.ShowType.PROFESSIONAL_AI_ANALYSE;
        if (aiFunction == AiFunction.SMART_DIALOG) {
            type = AIAnalyseActivity.ShowType.SMART_DIALOG;
        }
        AIAnalyseActivity.Companion.startWithTask(WordPreviewActivity.this,
                dataEntity,
                fileLocalPath,
                selImageId,
                taskType,
                aiFunction,
                RecordType.WORD_RECORD,
                false,
                type);
    }

    @Override
    public void showError(String msg) {
        ToastUtils2.showShortToast(msg);
    }

    @Override
    public void showAiLoading() {
        aiAnalyseLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAiLoading() {
        aiAnalyseLoading.setVisibility(View.GONE);
    }


    @Override
    public void openTranslate(String text, String toLangType) {
        ScannerTranslateActivity.start(this, text, toLangType, scannerResultEntity,
                2, false);
    }

    @Override
    public void updateLoadingText(String text) {
        // Empty text shows the plain loading dialog; any other text is displayed in it.
        if (TextUtils.isEmpty(text)) {
            loadingDialog.showLoading();
        } else {
            loadingDialog.show(text);
        }
    }

    @Override
    public void hideLoadingText() {
        loadingDialog.dismiss();
    }


    @Override
    public void hideOcrLoading() {
        ocrLoading.hide();
    }

    @Override
    public void showOcrLoading() {
        ocrLoading.show();
    }

    @Override
    public void onEmptyCallback() {

    }

    @Override
    public void onBackPressed() {

        // The back key first closes the keyboard and consumes the press, so a second press
        // continues past this check.
        if (keyboardShowing){

            keyboardShowing = false;
            KeyboardUtils.hideKeyboard(this);
            return ;
        }

        // The evaluation dialog appears only once, only when the presenter's evaluateFlag is 1,
        // and only when a scan record is present.
        boolean backShowEvaluate = !backDialogShown && ((ConfigSource) presenter).evaluateFlag == 1 && scannerResultEntity != null;

        if (backShowEvaluate) {
            EvaluateDialog evaluateDialog = new EvaluateDialog(this, 1, scannerResultEntity, new EvaluateDialog.LevelSelectListener() {
                @Override
                public void onLevelSelected(int evaluateStar) {
                    // Picking a level runs onBackPressed again. backDialogShown is already true by
                    // then, so the second run takes the exit path.
                    onBackPressed();
                }
            });
            // Back presses and outside touches cannot dismiss the dialog, so leaving the page goes
            // through a level selection.
            evaluateDialog.setCancelable(false);
            evaluateDialog.setCanceledOnTouchOutside(false);
            evaluateDialog.show();
            backDialogShown = true;
        } else {
            //返回扫描预览页
            if (jumpScannerPreview) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", scannerResultEntity);
                // isAuto is true only when the record is both marked for update and uploaded.
                bundle.putSerializable("isAuto", scannerResultEntity.getUpdate() && scannerResultEntity.getIsUpload() ? true : false);
                AppUtils.startActivity(this, ScannerPreviewActivity.class, bundle);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open email dialog reapplies its window parameters after rotation or another
        // configuration change.
        if (shareTask != null && shareTask.isShowing()) {
            shareTask.applyWindowParams();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Editor content is read again whenever the page leaves the foreground and handed to
        // WordPreviewCallback.
        WordPreviewCallback wordPreviewCallback = new WordPreviewCallback(this);
        String jsCodeToGetHtml = "encodeURIComponent(document.getElementById('editor').innerHTML)";
        webView.evaluateJavascript(jsCodeToGetHtml, new StringCallbackForwarder(this ,wordPreviewCallback));
    }


    @Override
    public void refreshEditor() {
        // Called by the presenter after a mode's result arrives. initViews reloads the editor and
        // recomputes the toolbar for the current entity.
        ocrLoading.hide();
        initViews();
    }

    @Override
    public void handleExport(String file, String passWord, SharePopup.FileType2 fileType, ShareAction2 viewId) {
        // Defaults to the exported file. The PDF branches replace it with their copy when a
        // matching scan record is found.
        String sharePath = file;
        //文档转pdf
        if (fileType == SharePopup.FileType2.PDF) {
            // The PDF is copied into the task directory of the matching scan record and registered
            // as a document record. With no record, the original file is shared unchanged.
            ScanFileRecord scanRecord = DataManager2.getScannerResultByLocalOrTaskId(convertState.getCurrentEntity().getTaskId());
            DocumentRecord2 pdfRecord;
            if (scanRecord == null) {
                pdfRecord = null;
            } else {
                File pdfFile = PdfExporter.copyToUniqueFile(file, PdfExporter.getTaskDirectory(scanRecord.getLocal_id(), scanRecord.getTask_id()));
                pdfRecord = new DocumentRecord2();
                pdfRecord.setLocal_id(scanRecord.getLocal_id());
                pdfRecord.setTask_id(scanRecord.getTask_id());
                String showName = AppUtils2.getFileName(pdfFile.getAbsolutePath());
                //文件名过长时截断并加随机后缀
                pdfRecord.setPdf_show_name(showName.length() > 30 ? showName.substring(0, 25) + "_" + new Random().nextInt(10000) : showName);
                pdfRecord.setTimestamp_local(new Date());
                pdfRecord.setUpdate_flag(true);
                pdfRecord.setPdf_local_path(pdfFile.getAbsolutePath());
                pdfRecord.setUser_id(AppUtils.getUserId());
                pdfRecord.setPdf_size(AppUtils2.getFileSize(pdfFile));
                // Each record gets a new snowflake id as its local PDF id.
                pdfRecord.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                DataManager2.insertPdfRecord(pdfRecord);
            }
            if (pdfRecord != null) {
                sharePath = pdfRecord.getPdf_local_path();
            }
        }

        //文档转加密pdf
        DocumentRecord2 documentRecord = null;
        // The encrypted path stores the password with the copied record, then writes a protected
        // file under a name carrying the suffix. The suffix is appended only when missing, so it
        // never doubles.
        if (fileType == SharePopup.FileType2.PDF_ENCRYPT) {
            ScanFileRecord scanRecord = DataManager2.getScannerResultByLocalOrTaskId(convertState.getCurrentEntity().getTaskId());
            if (scanRecord != null) {
                File pdfFile = PdfExporter.copyToUniqueFile(file, PdfExporter.getTaskDirectory(scanRecord.getLocal_id(), scanRecord.getTask_id()));
                documentRecord = new DocumentRecord2();
                documentRecord.setLocal_id(scanRecord.getLocal_id());
                documentRecord.setTask_id(scanRecord.getTask_id());
                String showName = PdfExporter.shortenPdfName(AppUtils2.getFileNameWithoutExtension(pdfFile.getAbsolutePath()));
                documentRecord.setEncryptPass(passWord);
                documentRecord.setIsEncrypt(true);
                documentRecord.setPdf_show_name(showName);
                documentRecord.setTimestamp_local(new Date());
                documentRecord.setUpdate_flag(true);
                documentRecord.setPdf_local_path(pdfFile.getAbsolutePath());
                documentRecord.setUser_id(AppUtils.getUserId());
                documentRecord.setPdf_size(AppUtils2.getFileSize(pdfFile));
                documentRecord.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                DataManager2.insertPdfRecord(documentRecord);
            }
            if (documentRecord != null) {
                String fileName = documentRecord.getPdf_show_name();
                String newFileName = fileName;
                //文件名没有包含(已加密) 判断
                if (!fileName.endsWith("(已加密)")) {
                    newFileName = fileName + "(已加密)";
                }
                String encryptReallyPath = PdfExporter.writePdfFile(newFileName, new File(documentRecord.getPdf_local_path()), documentRecord.getEncryptPass());
                // If writing the encrypted file returns an empty path, the plain copy's path is
                // shared instead.
                if (!TextUtils.isEmpty(encryptReallyPath)) {
                    sharePath = encryptReallyPath;
                }
            }
        }

        switch (viewId) {
            case SHARE:
                // Email sharing needs the scan record's name and task id and returns silently
                // without it. Any earlier email dialog is released first.
                if (fileType == SharePopup.FileType2.EMAIL) {
                    ScanFileRecord dataEntity = DataManager2.getScannerResultByLocalOrTaskId(convertState.getCurrentEntity().getTaskId());
                    if (dataEntity == null) {
                        return;
                    }
                    //发送邮箱
                    if (shareTask != null) {
                        shareTask.release();
                    }
                    shareTask = PdfExporter.showEmailDialog(context, dataEntity.getName(), dataEntity.getTask_id(), sharePath, 0);
                } else {
                    if (exportDialog != null) {
                        exportDialog.dismiss();
                    }
                    exportDialog = PdfExporter.showShareDialog(context, "", fileType, Collections.singletonList(sharePath), false);
                }
                break;
            case COPY_TEXT:
                // Copying reads the file passed in as UTF-8 rather than sharePath, and shows a
                // toast from the completion task.
                AppUtils.copyText(this, AppUtils2.readTextFile(file, "UTF-8").toString(), new Task() {
                    @Override
                    public void run() {
                        ToastUtils2.showBottomToast(WordPreviewActivity.this.getString(R.string.cls_copy_success));
                    }
                });
                break;
        }
    }

    /**
     * Serializable so it can pass through the saved-instance bundle. It keeps the format result
     * (type 0) and the normal result (any other type) side by side, with a failure flag for each
     * mode.
     */
    public static class ConvertState implements Serializable {

        private static final long serialVersionUID = 9180428564162423404L;
        private ScanWordTask normalEntity;
        private ScanWordTask formatEntity;
        private int currentType;
        //正常生成图片错误
        private boolean isNormalFail;
        //保持原文导出word错误
        private boolean isFormatFail;
        private ArrayList<ScanImage> beans;

        public ScanWordTask getNormalEntity() {
            return normalEntity;
        }

        public void setNormalEntity(ScanWordTask normalEntity) {
            this.normalEntity = normalEntity;
        }

        public ScanWordTask getFormatEntity() {
            return formatEntity;
        }

        public void setFormatEntity(ScanWordTask formatEntity) {
            this.formatEntity = formatEntity;
        }

        public int getCurrentType() {
            return currentType;
        }

        public void setCurrentType(int currentType) {
            this.currentType = currentType;
        }

        public ScanWordTask getCurrentEntity() {
            // Type 0 returns the format result and any other value the normal one. A slot that was
            // never filled returns null, which initViews shows as a failure.
            return currentType == 0 ? formatEntity : normalEntity;
        }

        public boolean isNormalFail() {
            return isNormalFail;
        }

        public void setNormalFail(boolean normalFail) {
            isNormalFail = normalFail;
        }

        public boolean isFormatFail() {
            return isFormatFail;
        }

        public void setFormatFail(boolean formatFail) {
            isFormatFail = formatFail;
        }

        public ArrayList<ScanImage> getBeans() {
            return beans;
        }

        public void setBeans(ArrayList<ScanImage> beans) {
            this.beans = beans;
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        //资源回收
        pdfView.recycle();
        // Every dialog the activity keeps a reference to is closed here so no window outlives it.
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        if (shareTask != null) {
            shareTask.release();
        }
        if (null != listDialog) {
            listDialog.dismiss();
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        try {
            // Temporary files are deleted on a separate thread so onDestroy does not wait on disk
            // work. Any failure to start the thread is ignored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils2.deleteRecursively(AppConfig.tempFilePath);
                }
            }).start();
        } catch (Exception ignored) {

        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // While the keyboard is showing, the key event is consumed after hiding it. Otherwise
        // default handling applies.
        if(event.getAction()== 4&&keyboardShowing){
            KeyboardUtils.hideKeyboard(this);
            keyboardShowing=false;
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in parseParams. convertState carries both results and
        // the current mode.
        outState.putSerializable("data", convertState);
        outState.putSerializable("scannerResultEntity", scannerResultEntity);
        outState.putString("exportFileName", exportFileName);
        outState.putSerializable("beans", beans);
        outState.putBoolean("jumpScannerPreview", jumpScannerPreview);
        super.onSaveInstanceState(outState);
    }


    /**
     * Reads the editor's innerHTML, decodes it and writes it to the current task's HTML file, then
     * passes the still-encoded raw value to the callback.
     */
    public final void readEditorHtml(final ValueCallback<String> callback) {
        final ScanWordTask entity = convertState.getCurrentEntity();
        if (entity == null ||
                TextUtils.isEmpty(entity.getHtmlFilePath()))
            return;

        final ValueCallback<String> realCallback = new ValueCallback<String>(){


            @Override
            public void onReceiveValue(String entityCode) {
                String decodeText = null;
                try {
                    decodeText = URLDecoder.decode(entityCode, "UTF-8");
                    // evaluateJavascript returns a JSON string, so after decoding the text is
                    // still wrapped in quotes. For example "%3Cp%3Ehi%3C%2Fp%3E" inside quotes
                    // decodes to <p>hi</p> inside quotes, and stripping the first and last
                    // characters leaves <p>hi</p>.
                    if (decodeText.startsWith("\""))
                        decodeText = decodeText.substring(1, decodeText.length() - 1);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // A failed decode leaves null, and the literal result "null" is skipped, so a
                // missing editor never overwrites the file.
                if (decodeText != null && !decodeText.equals("null") && !TextUtils.isEmpty(entity.getHtmlFilePath())) {
                    // When the edit differs from the file, saved word records for this OCR type
                    // and image are deleted so later exports are rebuilt from the new HTML. The
                    // file is then written either way.
                    if (!AppUtils2.isSameContent(new File(entity.getHtmlFilePath()), decodeText.getBytes(StandardCharsets.UTF_8))) {
                        ScanRecordHelper.deleteRecords(entity.getOcrType(), entity.getSelImageId(), RecordType.WORD_RECORD);
                    }
                    AppUtils2.writeBytesToFile(decodeText.getBytes(StandardCharsets.UTF_8), new File(entity.getHtmlFilePath()));
                }
                if (callback != null) {
                    callback.onReceiveValue(entityCode);
                }
            }
        };
        String jsCodeToGetHtml = "encodeURIComponent(document.getElementById('editor').innerHTML)";
        webView.evaluateJavascript(jsCodeToGetHtml, new StringCallbackForwarder(WordPreviewActivity.this ,realCallback));
    }

    public WebViewClient webViewClient=new WebViewClient(){

        @Override
        public void onPageFinished(WebView view ,String url){
            super.onPageFinished(view,url);

            ScanWordTask wordEntity=convertState.getCurrentEntity();
            if(!TextUtils.isEmpty(wordEntity.getHtmlCode())){
                // The HTML goes inside a JavaScript template literal. Backslashes are escaped
                // first, otherwise the escapes added next would be doubled. Backticks and ${ are
                // escaped next, so the content cannot end the literal or start an interpolation.
                String htmlCode=wordEntity.getHtmlCode().replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
                // Content containing <html> goes to setHtmlAdr, and any other content goes to
                // setNativeHTML.
                if(wordEntity.getHtmlCode().contains("<html>")){
                    webView.loadUrl("javascript:setHtmlAdr(`"+htmlCode+"`)");
                }else{
                    webView.loadUrl("javascript:setNativeHTML(`"+htmlCode+"`)");
                }
            }
        }

    };



    /**
     * These extra keys must match those read in parseParams. When taskToConvert is null no "data"
     * extra is set, so the page opens with an empty ConvertState and shows the failure layout.
     */
    public static void launch(Context context, ScanWordTask taskToConvert, ScanFileRecord scanEntity, boolean isNewCovert, boolean isNewScannerTask, String exportFileName, ArrayList<ScanImage> beans, boolean jumpScannerPreview) {
        Intent intent = new Intent(context, WordPreviewActivity.class);
        if (taskToConvert != null) {
            intent.putExtra("data", taskToConvert);
        }
        intent.putExtra("scannerResultEntity", scanEntity);
        intent.putExtra("isNewCovert", isNewCovert);
        intent.putExtra("isNewScannerTask", isNewScannerTask);
        intent.putExtra("exportFileName", exportFileName);
        intent.putExtra("beans", beans);
        intent.putExtra("jumpScannerPreview", jumpScannerPreview);

        context.startActivity(intent);
    }
}
