/*
 * Shows one stored PDF record, draws its watermark over every rendered page, and offers rename,
 * share, watermark, encryption and delete actions. The record is loaded from the intent id in
 * parseParams, the title bar and bottom bar are built in onPreInit, and the document is rendered
 * in initViews through loadPdf. mPdf is the shared state: the dialog callbacks change it, persist
 * it through DataManager2, and hand it to PdfPresenter for rename, delete and watermarked-file
 * generation. Watermark edits set waterMarkApplied, so sharing and onDestroy rebuild the
 * watermarked copy instead of reusing an older file.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.scanner.BasePresenter;
import app.scanner.PdfExporter;
import app.scanner.WaterMark;
import app.scanner.EncryptCodeDialog;
import app.scanner.KeyboardUtils;
import app.scanner.PdfEncryptDialog;
import app.scanner.ToastUtils2;
import app.scanner.DataManager2;
import app.scanner.ItemActionListener;
import app.scanner.PdfPresenter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.DocumentRecord2;
import app.scanner.ExportDialog;
import app.scanner.SharePopup;
import app.scanner.ColorFilterPopup;
import app.scanner.WaterMarkEditDialog;
import app.scanner.PdfGenerateCallback;
import app.scanner.BaseActivity2;
import app.scanner.SimpleTextWatcher;
import app.scanner.PdfEncryptCallback;
import app.scanner.PdfPreviewCallback;
import app.scanner.ChooseTwoItemDialog;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.NormalEditText;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;
import cn.evledex.cloudscanner.homepage.widget.WaterMarkView;

import com.github.barteksc.pdfviewer.CustomPDFView;
import com.shockwave.pdfium.util.SizeF;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import kotlin.jvm.internal.Intrinsics;

public class PdfPreviewActivity extends BaseActivity2 implements View.OnClickListener, ItemActionListener,
        OperationBarView.OnItemClickListener {
    /**
     * Page the viewer opens on; page indices here are zero-based, so 0 is the first page.
     */
    public static final int DEFAULT_INDEX = 0;

    public UnderLineTextView mTitle;
    public View mTopLayout;
    public CustomPDFView mPdfView;
    public TextView mPageSize;
    public TextView mTvEncrypt;
    public OperationBarView mBottomLayout;
    /**
     * Record being shown; replaced in onItemSelected and changed in place by the rename, watermark
     * and encryption callbacks.
     */
    public DocumentRecord2 mPdf;
    public PopupWindow mPopWindow;
    public NormalEditText mRenameET;

    public CheckBoxTipDialog deleteDialog;
    public ExportDialog openFileDialog;
    public SharePopup exportDialog;

    public WaterMarkEditDialog waterMarkDialog;

    public WaterMarkView.Painter waterMarkPainter;

    public ChooseTwoItemDialog waterMarkMenu;
    public ChooseTwoItemDialog shareMenu;

    public PdfEncryptDialog passwordDialog;

    public EncryptCodeDialog encryptDialog;
    /**
     * Set when the user confirms a watermark in this session; it forces the watermarked PDF to be
     * regenerated on share and on destroy.
     */
    public boolean waterMarkApplied = false;
    /**
     * Launch flags read from the intent; they make initViews open the watermark or encryption flow
     * at once.
     */
    public boolean openWaterMarkOnStart = false;
    public boolean createPasswordOnStart = false;


    @Override
    public void onFinished() {
        finish();
    }

    @Override
    public void parseParams() {
        Intent intent = getIntent();
        // A missing "id" extra defaults to 0, and lookup failure for any id ends in the exception
        // below, so the activity cannot run without a stored record.
        long pdfId = intent.getLongExtra("id", 0);
        openWaterMarkOnStart = intent.getBooleanExtra("openWaterMark", false);
        createPasswordOnStart = intent.getBooleanExtra("createPassword", false);
        mPdf = DataManager2.getPdfRecordById(pdfId);
        if (mPdf == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new PdfPresenter(this);
    }

    @Override
    public void onPreInit() {
        // Binds the title, viewer, page label, encryption label and bottom bar, then builds the
        // four bottom actions in display order: share, watermark, encrypt, delete.
        mTitle = findViewById(R.id.tvTitle);
        mTitle.setOnClickListener(this);
        mTitle.setShowUnderLine(true);
        mTopLayout = findViewById(R.id.layout_title);
        mPdfView = findViewById(R.id.pdfView);
        mPageSize = findViewById(R.id.tv_page_text);
        mTvEncrypt = findViewById(R.id.tv_pdf_encrypt);
        mBottomLayout = findViewById(R.id.bottom_layout);

        View back = findViewById(R.id.ivBack);
        back.setOnClickListener(this);

        mTvEncrypt.setOnClickListener(this);

        // 底部操作栏
        ArrayList<OperationBarView.OperationItem> mOpers = new ArrayList<>();
        OperationBarView.OperationItem itemExport = new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export,
                getString(R.string.cls_scanner_output_share),
                OperationBarView.OperationType.SHARE);
        OperationBarView.OperationItem itemWaterMark = new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark,
                getString(R.string.cls_water_mark),
                OperationBarView.OperationType.WATER_MARK);

        OperationBarView.OperationItem itemEncrypt = new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_encrypt,
                getString(R.string.cls_pdf_encrypt),
                OperationBarView.OperationType.PDF_ENCRYPT);

        OperationBarView.OperationItem itemDel = new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete,
                getString(R.string.scanner_del),
                OperationBarView.OperationType.DELETE);
        mOpers.add(itemExport);
        mOpers.add(itemWaterMark);
        mOpers.add(itemEncrypt);
        mOpers.add(itemDel);
        mBottomLayout.items = mOpers;
        // 设置监听
        mBottomLayout.listener = this;
        mBottomLayout.items = mOpers;
        mBottomLayout.refreshItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_pdf_preview;
    }

    @Override
    public void initViews() {
        // The painter is reused for every page draw in loadPdf, so it must exist before the first
        // page renders.
        waterMarkPainter = new WaterMarkView.Painter();
        mTitle.setText(mPdf.getPdf_show_name());
        loadPdf(new File(mPdf.getPdf_local_path()));
        // INVISIBLE rather than GONE keeps the label's space in the layout when the record is not
        // encrypted.
        mTvEncrypt.setVisibility(mPdf.isEncrypt() ? View.VISIBLE : View.INVISIBLE);
        // The watermark flow wins if both flags are set: the return means the encryption dialog is
        // not opened in that case.
        if (openWaterMarkOnStart) {
            OperationBarView.OperationItem operationItem = new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark,
                    getString(R.string.cls_water_mark),
                    OperationBarView.OperationType.WATER_MARK);
            // Reuses the bottom-bar handler with a fresh item of the right type; the null view is
            // fine because onItemClick only reads item.type.
            onItemClick(null, operationItem);
            return;
        }
        if (createPasswordOnStart) {
            OperationBarView.OperationItem operationItem = new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_encrypt,
                    getString(R.string.cls_pdf_encrypt),
                    OperationBarView.OperationType.PDF_ENCRYPT);
            onItemClick(null, operationItem);
        }
    }


    /**
     * Creates the rename popup once and reuses it; each show fills the field with the current
     * title, dims the window to 0.9 alpha and hides the title bar, which restoreWindowAlpha
     * reverses on dismiss.
     */
    public final void showRenamePopup(View view) {
        if (mPopWindow == null) {
            View popView = LayoutInflater.from(this).inflate(
                    R.layout.cls_pop_top_edit_scan, null);
            mPopWindow = new ColorFilterPopup(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mPopWindow.setBackgroundDrawable(null);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(true);
            mPopWindow.setOnDismissListener(this::restoreWindowAlpha);
            mRenameET = popView.findViewById(R.id.et_rename);
            popView.findViewById(R.id.layRename).setBackgroundColor(getResources().getColor(R.color.cls_transparent));
            popView.findViewById(R.id.tv_rename).setOnClickListener(this);
            popView.findViewById(R.id.iv_rename_del).setOnClickListener(this);
            // The filter allows 31 characters, one more than the limit, so the watcher below can
            // see an over-long entry, show its toast and cut it back.
            mRenameET.applyCharFilter(new InputFilter[]{new InputFilter.LengthFilter(31)});
            mRenameET.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Example: typing a 31st character gives length 31, the toast appears and
                    // delete(30, 31) drops the extra character.
                    if (s.length() > 30) {
                        ToastUtils2.showToastThrottled("标题最长为30字");
                        s.delete(30, s.length());
                    }
                }
            });
        }
        // Stops a second tap on the title from re-showing an open popup and reapplying the dim.
        if (mPopWindow.isShowing()) {
            return;
        }
        mRenameET.setText(mTitle.getText().toString().trim());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // Places the popup at the tapped view's window position, so it covers the title it edits.
        mPopWindow.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // 设置透明度 0.0-1.0，0为透明，1为完全不透明
        p.alpha = 0.9f;
        getWindow().setAttributes(p);
        mTopLayout.setVisibility(View.INVISIBLE);
        // 弹出键盘
        mRenameET.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mRenameET);
                Editable text = mRenameET.getText();
                if (text == null) {
                    return;
                }
                Selection.setSelection(text, text.length());
            }
        }, 200);
    }

    /**
     * Dismiss listener of the rename popup: undoes the 0.9 alpha and shows the title bar again.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        mTopLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Width of page 0 as the viewer reports it, or 0 when nothing is loaded; passed to the
     * presenter when the watermarked file is built.
     */
    public float getFirstPageWidth() {
        if (mPdfView.getPageCount() > 0) {
            return mPdfView.getPageSize(0).getWidth();
        }
        return 0;
    }

    /**
     * Path of the watermarked copy, built from the record's local id, task id and show name, so a
     * rename points to a different file.
     */
    public final File getWaterMarkFile() {
        return new File(PdfExporter.getWaterDirectory(mPdf.getLocal_id(), mPdf.getTask_id())
                + mPdf.getPdf_show_name() + ".pdf");
    }

    /**
     * Shows "current/total" and restarts one shared fade; example: after a scroll it reads "3/10",
     * stays for 2 000 ms, fades over 400 ms and is then set GONE.
     */
    public final void showPageIndicator(int currentPage, int totalPage) {
        if (mPdfView == null) {
            return;
        }
        // Cancels a fade still running from the previous call, so each scroll restarts the 2 s
        // wait instead of letting the label vanish early.
        mPageSize.clearAnimation();
        mPageSize.setText(currentPage + "/" + totalPage);
        mPageSize.setVisibility(View.VISIBLE);
        // The animation and its listener are created once and reused on every call.
        if (pageFadeAnimation == null) {
            pageFadeAnimation = new AlphaAnimation(1, 0);
            pageFadeAnimation.setDuration(400);
            pageFadeAnimation.setStartOffset(2_000);
            pageFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPageSize.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mPageSize.startAnimation(pageFadeAnimation);
    }

    public AlphaAnimation pageFadeAnimation;

    /**
     * Opens the watermark editor, created once; a given watermark prefills it, and null leaves the
     * previous input as it was.
     */
    public final void showWaterMarkDialog(WaterMark waterMark) {
        if (waterMarkDialog == null) {
            waterMarkDialog = new WaterMarkEditDialog(this, new WaterMarkEditDialog.OnConfirmListener() {

                @Override
                public void onConfirm(String waterMarkText, int color, float textSize, float alpha) {
                    // Reloading the pages makes the viewer redraw, so the onDrawAll listener
                    // paints the new watermark on every page.
                    mPdfView.loadPages();
                    WaterMark waterMark = new WaterMark();
                    // The editor returns the text size as a float; WaterMark.init takes an int, so
                    // a size such as 14.6 is stored as 14.
                    waterMark.init(waterMarkText, color, (int) textSize, alpha);
                    mPdf.setEditWaterMark(true);
                    mPdf.setWaterMark(waterMark);
                    mPdf.setTimestamp_local(new Date());
                    DataManager2.updatePdfRecord(mPdf);
                    // Marks the watermarked file as outdated for the share path and for onDestroy.
                    waterMarkApplied = true;
                }
            });
        }
        if (waterMark != null) {
            waterMarkDialog.setWaterMark(waterMark.getContent(), waterMark.getTextSize(), waterMark.getAlpha(), waterMark.getColor());
        }
        waterMarkDialog.show();
    }

    @Override
    public void onItemSelected(DocumentRecord2 pdf) {
        mPdf = pdf;
        mTitle.setText(mPdf.getPdf_show_name());
        mTvEncrypt.setVisibility(mPdf.isEncrypt() ? View.VISIBLE : View.INVISIBLE);
        loadPdf(new File(pdf.getPdf_local_path()));
    }

    /**
     * Renders the file with vertical swiping, double-tap zoom and 10 px page spacing, starting on
     * page 0; a missing path or a directory leaves the current view unchanged.
     */
    public final void loadPdf(File target) {
        if (!target.exists() || !target.isFile()) return;
        mPdfView.fromFile(target)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(DEFAULT_INDEX)
                .onDraw(null)
                // 在每页上绘制水印
                .onDrawAll(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                        // Pages draw with no overlay unless the current record has watermark
                        // editing turned on.
                        if (mPdf == null || !mPdf.isEditWaterMark()) {
                            return;
                        }
                        WaterMark waterMark = mPdf.getWaterMark();
                        // Saving here and restoring to this count at the end keeps the clip, scale
                        // and translate from affecting later drawing on the same canvas.
                        int saveCount = canvas.save();
                        float zoom = mPdfView.getZoom();
                        SizeF pageSize = mPdfView.getPageSize(displayedPage);
                        // Pages narrower than the widest page are centred, so the watermark must
                        // be moved by half the difference; example: max width 600 and page width
                        // 500 give offsetX 50.
                        float offsetX = (mPdfView.getMaxPageWidth() - pageSize.getWidth()) / 2;
                        float left = mPdfView.toCurrentScale(offsetX);
                        // Clips to the page at the current zoom so the watermark cannot spill into
                        // the spacing or onto the next page.
                        canvas.clipRect(left, 0, left + pageWidth, pageHeight);
                        // After scaling, the translate and the painter work in unzoomed page
                        // units; at zoom 2 the 50-unit offset moves by 100 pixels on screen.
                        canvas.scale(zoom, zoom, 0, 0);
                        canvas.translate(offsetX, 0);
                        waterMarkPainter.setContent(waterMark.getContent(), waterMark.getColor(), waterMark.getTextSize(), waterMark.getAlpha());
                        waterMarkPainter.drawWatermark(canvas, pageSize.getWidth(), pageSize.getHeight());
                        canvas.restoreToCount(saveCount);
                    }
                })
                .onPageChange(null)
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        // A zero offset shows the indicator as page 1 whatever page index the
                        // listener passed.
                        if (positionOffset == 0) {
                            page = 0;
                        }
                        showPageIndicator(page + 1, mPdfView.getPageCount());
                    }
                })
                .enableAnnotationRendering(false)
                .password(null)
                .enableAntialiasing(true)
                .spacing(10)
                .load();
        // Shows the indicator once right after load, before any scroll event arrives.
        showPageIndicator(mPdfView.getCurrentPage() + 1, mPdfView.getPageCount());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getClass().getName();
        KeyboardUtils.hideKeyboard(mRenameET);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvTitle) {
            showRenamePopup(v);
        } else if (id == R.id.tv_rename) {
            // Handles the popup's confirm button: the name must not be blank, must not be taken by
            // another record, and is saved through the presenter.
            String content = mRenameET.getText().toString();
            // Only this blank check trims; the name is later saved exactly as typed, spaces
            // included.
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtils2.showBottomToast("请输入文件名称");
                return;
            }

            // Confirming the unchanged name just closes an open popup without a lookup or a save.
            if (content.equals(mPdf.getPdf_show_name())) {
                //  和原来名称一致
                if (null != mPopWindow && mPopWindow.isShowing()) {
                    KeyboardUtils.hideKeyboard(mRenameET);
                    mPopWindow.dismiss();
                    return;
                }
            }
            // Any stored record with the same show name blocks the rename and leaves the popup
            // open.
            List<DocumentRecord2> records = DataManager2.getPdfRecordsByShowName(content);
            if (null != records && records.size() > 0) {
                ToastUtils2.showToast("该文件名已存在");
                return;
            }
            if (null != mPopWindow && mPopWindow.isShowing()) {
                KeyboardUtils.hideKeyboard(mRenameET);
                mPopWindow.dismiss();
            }

            // The record and title are updated before the presenter call, so the screen shows the
            // new name whatever happens in the presenter.
            mPdf.setPdf_show_name(mRenameET.getText().toString());
            mTitle.setText(mPdf.getPdf_show_name());
            ((PdfPresenter) presenter).renamePdf(mPdf);
        } else if (id == R.id.iv_rename_del) {
            mRenameET.setText("");
        } else if (id == R.id.tv_pdf_encrypt) {
            showEncryptDialog();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getClass().getName();
        KeyboardUtils.hideKeyboard(mRenameET);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    /**
     * Opens the dialog that removes encryption; it is created once, so the password is copied from
     * the record again before each show.
     */
    public final void showEncryptDialog() {
        if (null == encryptDialog) {
            encryptDialog = new EncryptCodeDialog(this, mPdf.getEncryptPass(), new EncryptCodeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String encryptCode) {
                    // Confirming clears both the flag and the stored password, persists the
                    // record, and hides the encrypted label.
                    mPdf.setEncrypt(false);
                    mPdf.setEncryptPass("");
                    DataManager2.updatePdfRecord(mPdf);
                    mTvEncrypt.setVisibility(View.INVISIBLE);
                }
            });
        }
        encryptDialog.encryptCode = mPdf.getEncryptPass();
        encryptDialog.show();
    }

    @Override
    public void onDestroy() {
        // A watermark confirmed in this session is written to its file before leaving; the null
        // callback means no screen updates follow.
        if (mPdf.isEditWaterMark() && waterMarkApplied) {
            File file = getWaterMarkFile();
            ((PdfPresenter) presenter).addWatermark(mPdf, file, getFirstPageWidth(), null);
        }
        // Recycling comes after the export above, because getFirstPageWidth still reads page sizes
        // from the viewer.
        mPdfView.recycle();
        // Each dialog or popup that was created is closed before the activity goes away.
        if (null != deleteDialog) {
            deleteDialog.dismiss();
        }
        if (null != openFileDialog) {
            openFileDialog.release();
        }
        if (null != exportDialog) {
            exportDialog.dismiss();
        }
        if (null != waterMarkDialog) {
            waterMarkDialog.dismiss();
        }
        if (null != passwordDialog) {
            passwordDialog.dismiss();
        }
        if (null != encryptDialog) {
            encryptDialog.dismiss();
        }
        if (null != waterMarkMenu) {
            waterMarkMenu.dismiss();
        }
        if (null != shareMenu) {
            shareMenu.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The delete and file dialogs are re-laid out only while showing; the others get their
        // window parameters reapplied whenever they have been created.
        if (null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.applyWindowParams();
        }
        if (null != openFileDialog && openFileDialog.isShowing()) {
            openFileDialog.applyWindowParams();
        }
        if (null != waterMarkDialog) {
            waterMarkDialog.applyWindowParams();
        }
        if (null != passwordDialog) {
            passwordDialog.applyWindowStyle();
        }
        if (null != encryptDialog) {
            encryptDialog.applyWindowParams();
        }
    }

    @Override
    public void onItemClick(View v, OperationBarView.OperationItem item) {
        // Dispatches bottom-bar actions; the share and watermark menus are built once, while the
        // password and delete dialogs are created new on each tap.
        switch (item.type) {
            case SHARE:
                Intrinsics.checkNotNullExpressionValue(this, "context");
                if (null == shareMenu) {
                    shareMenu = new ChooseTwoItemDialog(this, new ChooseTwoItemDialog.OnChooseListener() {
                        @Override
                        public void onChoose(int index) {
                            // Option 1 hands a file list to the share dialog; option 2 hands a
                            // single path to the export dialog.
                            if (index == 1) {
                                if (mPdf.isEditWaterMark()) {
                                    File waterMarkFile = getWaterMarkFile();
                                    // An existing watermarked file is reused only when no
                                    // watermark was confirmed this session; otherwise it is
                                    // regenerated behind a loading dialog and the callback takes
                                    // over.
                                    if (waterMarkFile.exists() && !waterMarkApplied) {
                                        List<String> files = new ArrayList<>();
                                        // Shares an encrypted copy when the record is encrypted,
                                        // or the file itself otherwise.
                                        files.add(encryptIfNeeded(waterMarkFile.getAbsolutePath()));
                                        shareFiles(files);
                                    } else {
                                        loadingDialog.showLoading();
                                        ((PdfPresenter) presenter).addWatermark(mPdf, waterMarkFile, getFirstPageWidth(), new PdfPreviewCallback(PdfPreviewActivity.this));
                                    }
                                } else {
                                    List<String> files = new ArrayList<>();
                                    files.add(encryptIfNeeded(mPdf.getPdf_local_path()));
                                    shareFiles(files);
                                }
                            } else if (index == 2) {
                                if (mPdf.isEditWaterMark()) {
                                    String filePath;
                                    File waterMarkFile = getWaterMarkFile();
                                    if (waterMarkFile.exists() && !waterMarkApplied) {
                                        filePath = waterMarkFile.getAbsolutePath();
                                    } else {
                                        loadingDialog.showLoading();
                                        ((PdfPresenter) presenter).addWatermark(mPdf, waterMarkFile, getFirstPageWidth(), new PdfGenerateCallback(PdfPreviewActivity.this));
                                        // Returns because sharing continues in PdfGenerateCallback
                                        // once generation ends.
                                        return;
                                    }
                                    shareFile(encryptIfNeeded(filePath));
                                } else {
                                    shareFile(encryptIfNeeded(mPdf.getPdf_local_path()));
                                }

                            }
                        }
                    });
                    shareMenu.title = getString(R.string.cls_scanner_output_share);
                    // Each entry in tips lines up with the icon at the same position in
                    // imageResIds.
                    shareMenu.tips = new String[]{"直接导出分享", "发送到指定邮箱"};
                    shareMenu.imageResIds = new int[]{R.mipmap.cls_icon_dialog_share_pdf, R.mipmap.cls_operate_bar_email};
                }
                shareMenu.show();
                break;
            case WATER_MARK:
                // With a watermark already set, a menu offers edit or clear; with none, the editor
                // opens empty.
                if (mPdf.isEditWaterMark()) {
                    if (null == waterMarkMenu) {
                        waterMarkMenu = new ChooseTwoItemDialog(this, new ChooseTwoItemDialog.OnChooseListener() {
                            @Override
                            public void onChoose(int index) {
                                if (index == 1) {
                                    showWaterMarkDialog(mPdf.getWaterMark());
                                } else if (index == 2) {
                                    // Clearing redraws the pages without the overlay, then drops
                                    // the watermark from the record and persists it with a fresh
                                    // local timestamp.
                                    mPdfView.loadPages();
                                    mPdf.setEditWaterMark(false);
                                    mPdf.setWaterMark(null);
                                    mPdf.setTimestamp_local(new Date());
                                    DataManager2.updatePdfRecord(mPdf);
                                }
                            }
                        });
                        waterMarkMenu.title = getString(R.string.cls_water_mark);
                        waterMarkMenu.tips = new String[]{"修改防盗水印", "清除防盗水印"};
                        waterMarkMenu.imageResIds = new int[]{R.mipmap.cls_operate_bar_water_mark_edit, R.mipmap.cls_operate_bar_delete};
                    }
                    waterMarkMenu.show();
                } else {
                    showWaterMarkDialog(null);
                }
                break;
            case PDF_ENCRYPT:
                // An encrypted record offers removal of encryption; otherwise a new password
                // dialog is built, and PdfEncryptCallback handles its result.
                if (mPdf.isEncrypt()) {
                    showEncryptDialog();
                } else {
                    passwordDialog = new PdfEncryptDialog(this, new PdfEncryptCallback(this));
                    passwordDialog.show();
                }
                break;
            case DELETE:
                // Any earlier delete dialog is closed first, so only one is ever held and shown.
                if (null != deleteDialog) {
                    deleteDialog.dismiss();
                }
                deleteDialog = new CheckBoxTipDialog(this);
                deleteDialog.title = "确认删除1条记录吗？";
                deleteDialog.checkBoxVisible = false;
                deleteDialog.confirmText = "确认";
                deleteDialog.cancelText = "取消";
                deleteDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                    @Override
                    public void onConfirm(boolean isChecked) {
                        ((PdfPresenter) presenter).deletePdf(mPdf);
                    }

                    @Override
                    public void onCancel(boolean isChecked) {

                    }
                };
                deleteDialog.show();
                break;
        }

    }

    /**
     * Returns the path to share: for an encrypted record an encrypted copy is written under the
     * show name with the "(已加密)" suffix added once, e.g. "Report" becomes "Report(已加密)"; if that
     * write returns an empty path, the original path is returned.
     */
    public final String encryptIfNeeded(String shareFile) {
        if (null != mPdf && mPdf.isEncrypt()) {
            String pdfShowName = mPdf.getPdf_show_name();
            String suffix = "(已加密)";
            String pdfName;
            if (!pdfShowName.endsWith(suffix)) {
                pdfName = pdfShowName + suffix;
            } else {
                pdfName = pdfShowName;
            }
            String encryptFile = PdfExporter.writePdfFile(pdfName, new File(shareFile), mPdf.getEncryptPass());
            if (!TextUtils.isEmpty(encryptFile)) {
                return encryptFile;
            }
        }
        return shareFile;
    }

    /**
     * Closes the previous share popup before showing a new one, so only the latest is kept for
     * onDestroy to dismiss.
     */
    public final void shareFiles(List<String> files) {
        if (null != exportDialog) {
            exportDialog.dismiss();
        }
        exportDialog = PdfExporter.showShareDialog(this, mPdf.getPdf_show_name(), SharePopup.FileType2.PDF, files, false);
    }

    /**
     * Releases the previous export dialog before replacing it; the dialog gets the show name, the
     * task id and the file path.
     */
    public final void shareFile(String shareFile) {
        if (null != openFileDialog) {
            openFileDialog.release();
        }
        openFileDialog = PdfExporter.showExportDialogSimple(this, mPdf.getPdf_show_name(),
                mPdf.getTask_id(), shareFile);
    }
}
