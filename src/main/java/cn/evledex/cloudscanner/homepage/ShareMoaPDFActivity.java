/*
 * Shows a scanned task as a PDF, lets the user rename it, and hands the file to a host callback
 * for sharing. On first start, parseParams reads the task and its page images from the intent, and
 * initViews exports them to a cached PDF; after a restore, the saved PDF record is reopened
 * instead. openPdf loads the file into the PDFView and drives a fading "current/total" page
 * indicator. Tapping the title opens a rename popup whose confirm button checks the new name
 * against stored PDF and task names before saving both records. Send and back both end the flow:
 * send passes file paths to the callback chosen by openSource and finishes every activity, and
 * back offers to restart scanning.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.scanner.ActivityStack;
import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.ColorFilterPopup;
import app.scanner.DocumentRecord2;
import app.scanner.KeyboardUtils;
import app.scanner.DataManager2;
import app.scanner.EditParams;
import app.scanner.PdfExporter;
import app.scanner.RenamePresenter;
import app.scanner.ReportEvent;
import app.scanner.ResultCallback2;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.SimpleTextWatcher;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.NormalEditText;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.evledex.share.MoaShare;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

public class ShareMoaPDFActivity extends BaseActivity2 implements ResultCallback2, View.OnClickListener {

    /**
     * Task whose pages are shown; it is null until parseParams finds it in the intent or saved
     * state, and most actions return early while it is null.
     */
    public ScanFileRecord scannerTask;
    /**
     * PDF record for the task; it stays null until export or restore sets it, and rename and send
     * need it.
     */
    public DocumentRecord2 pdfEntity;
    public List<ScanImage> pages;
    public PDFView pdfView;
    public TextView pageText;
    /**
     * Fade-out for the page indicator, built on first use and reused for every later page change.
     */
    public AlphaAnimation pageFadeAnim;
    public UnderLineTextView titleView;
    public NormalEditText renameEditText;
    public View titleLayout;
    public PopupWindow renamePopup;
    /**
     * Time of the last click that was accepted; ignored clicks do not update it.
     */
    public long lastClickTime = 0L;
    public CheckBoxTipDialog confirmDialog;
    /**
     * Decides which host callback receives the file on send, and is passed on if the user restarts
     * scanning.
     */
    public EditParams.OpenSource openSource;

    @Override
    public void onPreInit() {
        pdfView = findViewById(R.id.pdfView);
        pageText = findViewById(R.id.tv_page_text);
        titleView = findViewById(R.id.tvTitle);
        titleView.setShowUnderLine(true);
        titleView.setOnClickListener(this);
        titleLayout = findViewById(R.id.layout_title);
        findViewById(R.id.tvSend).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_share_moa_pdf_activity;
    }

    @Override
    public void parseParams() {
        Serializable source;
        if (savedInstanceState != null) {
            scannerTask = (ScanFileRecord) savedInstanceState.getSerializable("mScannerTask");
            pdfEntity = (DocumentRecord2) savedInstanceState.getSerializable("entity");
            source = savedInstanceState.getSerializable("openSource");
        } else {
            scannerTask = (ScanFileRecord) getIntent().getSerializableExtra("mScannerTask");
            source = getIntent().getSerializableExtra("openSource");
        }
        openSource = (EditParams.OpenSource) source;
        // Page images come from the task in both paths, so pages always matches the task just
        // read.
        pages = DataManager2.getBitmapsForScanner(scannerTask);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones parseParams reads back from savedInstanceState.
        outState.putSerializable("mScannerTask", scannerTask);
        outState.putSerializable("entity", pdfEntity);
        outState.putSerializable("openSource", openSource);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews() {
        // Without a task there is nothing to render, so only the loading indicator is shown.
        if (scannerTask == null) {
            loadingDialog.showLoading();
            return;
        }
        titleView.setText(scannerTask.getName());
        // A null record means this is a fresh start, so the PDF must first be exported from the
        // page images.
        if (pdfEntity == null) {
            exportPdf();
        } else {
            pdfEntity = pdfEntity;
            titleView.setText(pdfEntity.getPdf_show_name());
            openPdf();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new RenamePresenter(this);
    }

    public final void exportPdf() {
        // The export runs with a callback; the PDF record is only available once onExportFinished
        // runs.
        PdfExporter.exportTaskToCache(scannerTask, scannerTask.getName(), pages, (results) -> onExportFinished(results));
    }

    private void onExportFinished(List<String> results) {
        loadingDialog.dismiss();
        // A non-empty result list means the export succeeded; the new record is then looked up by
        // the task's local id and the first match is opened.
        if (results.size() > 0) {
            pdfEntity = DataManager2.getPdfRecordsByTaskOrLocal(null, scannerTask.getLocal_id()).get(0);
            openPdf();
        } else {
            ToastUtils2.showBottomToast(getString(R.string.cls_export_pdf_error));
        }
    }

    public final void openPdf() {
        if (pdfEntity == null)
            return;
        // The viewer loads only when the stored path names an existing regular file; otherwise the
        // view stays empty and no indicator appears.
        File pdfFile = new File(pdfEntity.getPdf_local_path());
        if (pdfFile.exists() && pdfFile.isFile()) {
            pdfView.fromFile(pdfFile).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).onDraw(null).onPageChange(null)
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {
                            // The listener gives a zero-based page, so page 0 of a 5-page file
                            // shows as "1/5".
                            showPageNumber(page + 1, pdfView.getPageCount());
                        }
                    })
                    .enableAnnotationRendering(false).password(null).enableAntialiasing(true).spacing(10)
                    .load();
            // Shows the indicator at once after loading, so it appears even before the user
            // scrolls.
            showPageNumber(pdfView.getCurrentPage() + 1, pdfView.getPageCount());
        }
    }

    public final void showPageNumber(int currentNumber, int pageCount) {
        if (pdfView == null)
            return;
        // Cancelling the running fade restarts the 2-second wait on each page change, so the
        // indicator stays visible while the user keeps scrolling.
        pageText.clearAnimation();
        pageText.setText(currentNumber + "/" + pageCount);
        pageText.setVisibility(View.VISIBLE);
        if (pageFadeAnim == null) {
            // Fully opaque to fully transparent: the text waits 2000 ms, fades over 400 ms, and is
            // then removed from layout when the animation ends.
            pageFadeAnim = new AlphaAnimation(1f, 0f);
            pageFadeAnim.setDuration(400);
            pageFadeAnim.setStartOffset(2000);
            pageFadeAnim.setAnimationListener(new Animation.AnimationListener() {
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
        pageText.startAnimation(pageFadeAnim);
    }

    @Override
    public void onResult(DocumentRecord2 renameEntity) {
        pdfEntity = renameEntity;
        titleView.setText(pdfEntity.getPdf_show_name());
        openPdf();
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 600 ms
        long currentTimeMillis = System.currentTimeMillis();
        // Example: an accepted click at 1000 ms followed by one at 1500 ms gives a gap of 500, so
        // the second is dropped.
        if (currentTimeMillis - lastClickTime < 600)
            return;
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.tvSend) {
            if (null == pages || pdfEntity == null)
                return;
            // Disabling the button stops a second send while this one runs.
            findViewById(R.id.tvSend).setEnabled(false);
            ArrayList<String> filePaths = new ArrayList<>();
            // 0: IM share, 1: 5G share, 4: smart meeting share
            switch (openSource.ordinal()) {
                case 0:
                    // A one-page task sends its enhanced image instead of the PDF; two or more
                    // pages send the PDF path.
                    filePaths.add(pages.size() == 1 ? pages.get(0).getEnhancePath() : pdfEntity.getPdf_local_path());
                    MoaShare.ResultCallBack moaResultCallBack = CloudScannerInit.moaResultCallBack;
                    if (moaResultCallBack == null) {
                        ToastUtils2.showShortToast("回调方法为空！");
                    } else {
                        moaResultCallBack.onResult(filePaths);
                        AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_IM_SHARE);
                    }
                    break;
                case 1:
                    filePaths.add(pdfEntity.getPdf_local_path());
                    CloudScannerInit.FileResultCallBack resultFileCallBack = CloudScannerInit.resultFileCallBack;
                    if (resultFileCallBack == null) {
                        ToastUtils2.showShortToast("回调方法为空！");
                    } else {
                        resultFileCallBack.onResult(filePaths);
                        AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_5G_SHARE);
                    }
                    break;
                case 4:
                    filePaths.add(pdfEntity.getPdf_local_path());
                    // The meeting source uses the same file callback as case 1; only the reported
                    // event differs.
                    CloudScannerInit.FileResultCallBack meetingResultFileCallBack = CloudScannerInit.resultFileCallBack;
                    if (meetingResultFileCallBack == null) {
                        ToastUtils2.showShortToast("回调方法为空！");
                    } else {
                        meetingResultFileCallBack.onResult(filePaths);
                        AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_SMART_MEETING_SHARE);
                    }
                    break;
            }
            // Every activity on the stack is closed after a send, whether or not a callback
            // received the files.
            ActivityStack.getInstance().finishAll();
        } else if (id == R.id.tvTitle) {
            if (scannerTask == null || pdfEntity == null)
                return;
            showRenamePopup(v);
        } else if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.iv_rename_del) {
            renameEditText.setText("");
        } else if (id == R.id.tv_rename) {
            String newName = renameEditText.getText().toString();
            // A name made only of spaces counts as empty and is rejected.
            if (TextUtils.isEmpty(newName.trim())) {
                ToastUtils2.showBottomToast("请输入文件名称");
                return;
            }
            // An unchanged name just closes the popup when it is showing; if the popup is not
            // showing, the name still goes through the duplicate checks.
            if (newName.equals(pdfEntity.getPdf_show_name())) {
                if (renamePopup != null && renamePopup.isShowing()) {
                    KeyboardUtils.hideKeyboard(renameEditText);
                    renamePopup.dismiss();
                    return;
                }
            }
            // 名称是否已存在
            List<DocumentRecord2> pdfEntities = DataManager2.getPdfRecordsByShowName(newName);
            if (pdfEntities != null && pdfEntities.size() > 0) {
                ToastUtils2.showToast("该文件名已存在");
                return;
            }

            // Checks task names as well, because the task is renamed together with the PDF below.
            List<ScanFileRecord> reavesults = DataManager2.getScannerResultsByName(newName);
            if (reavesults.size() != 0) {
                ToastUtils2.showToast("该任务名已存在");
                return;
            }

            if (renamePopup != null && renamePopup.isShowing()) {
                KeyboardUtils.hideKeyboard(renameEditText);
                renamePopup.dismiss();
            }
            // Keeps the title, the PDF record and the task in step: the title and record get the
            // new name, the presenter persists the PDF rename, and the task is marked as renamed
            // and saved.
            titleView.setText(newName);
            pdfEntity.setPdf_show_name(renameEditText.getText().toString());
            ((RenamePresenter) presenter).renamePdf(pdfEntity);

            scannerTask.setName(newName);
            scannerTask.setRename(true);
            DataManager2.updateScanner(scannerTask, true);
        }
    }

    public final void showRenamePopup(View parent) {
        // The popup and its edit field are built only once and reused for later renames.
        if (renamePopup == null) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout.cls_pop_top_edit_scan, null);
            renamePopup = new ColorFilterPopup(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            renamePopup.setBackgroundDrawable(null);
            renamePopup.setOutsideTouchable(true);
            renamePopup.setFocusable(true);
            // Dismissing the popup in any way restores the dimmed window and the hidden title bar.
            renamePopup.setOnDismissListener(this::restoreWindowAlpha);
            renameEditText = layoutView.findViewById(R.id.et_rename);
            layoutView.findViewById(R.id.layRename).setBackgroundColor(getResources().getColor(R.color.cls_transparent));
            layoutView.findViewById(R.id.tv_rename).setOnClickListener(this);
            layoutView.findViewById(R.id.iv_rename_del).setOnClickListener(this);
            // The length filter allows 31 characters so the watcher can see the extra one: typing
            // a 31st character shows a toast and cuts the text back to 30.
            renameEditText.applyCharFilter(new InputFilter[]{new InputFilter.LengthFilter(31)});
            renameEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 30) {
                        ToastUtils2.showToastThrottled("标题最长为30字");
                        s.delete(30, s.length());
                    }
                }
            });
        }
        if (!renamePopup.isShowing()) {
            // The field starts with the current title, trimmed of surrounding spaces.
            renameEditText.setText(titleView.getText().toString().trim());
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            // Placed at the window position of the tapped title, so the edit field covers the
            // title bar that is hidden below.
            renamePopup.showAtLocation(parent, Gravity.START | Gravity.TOP, x, y);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.9f;
            getWindow().setAttributes(params);
            titleLayout.setVisibility(View.INVISIBLE);
            // The keyboard is opened 200 ms later, after the popup is shown, and the cursor is
            // moved to the end of the text.
            renameEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(renameEditText);
                    Editable text = renameEditText.getText();
                    if (text == null) {
                        return;
                    }
                    Selection.setSelection(text, text.length());
                }
            }, 200);
        }
    }

    /**
     * Undoes the 0.9 alpha and hidden title set when the rename popup opened.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
        titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it always goes through the confirmation dialog instead
        // of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A dialog that is showing during a configuration change reapplies its window parameters.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.applyWindowParams();
        }
    }

    @Override
    public void onBackPressed() {
        // Any earlier dialog is dismissed first, so repeated back presses never stack dialogs.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = new CheckBoxTipDialog(context);
        confirmDialog.cancelText = "取消";
        confirmDialog.confirmText = "确认";
        confirmDialog.title = "是否重新拍摄？";
        confirmDialog.checkBoxVisible = false;
        confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
            @Override
            public void onCancel(boolean checkBoxStatus) {

            }

            @Override
            public void onConfirm(boolean checkBoxStatus) {
                // Confirming starts a new external scan task with the same open source and closes
                // this screen; cancelling leaves the user here.
                EditParams scanTask2 = new EditParams(1, EditParams.DealType.NEW_TASK);
                scanTask2.setExternal(true);
                scanTask2.setOpenSource(openSource);
                Intent intent = new Intent(ShareMoaPDFActivity.this, ScannerDocumentActivity.class);
                intent.putExtra("isNewTask", true);
                intent.putExtra("data", scanTask2);
                startActivity(intent);
                finish();
            }
        };
        // The dialog cannot be dismissed by tapping outside it; the user must pick one of the two
        // buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the looper behind the handler and closes any open dialog so neither outlives the
        // activity.
        if (handler != null)
            handler.getLooper().quit();
        if (confirmDialog != null)
            confirmDialog.dismiss();
    }
}
