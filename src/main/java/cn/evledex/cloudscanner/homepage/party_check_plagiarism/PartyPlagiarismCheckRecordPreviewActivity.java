/*
 * Displays a stored plagiarism-check PDF record belonging to the signed-in user and lets them
 * share it, email it, add or clear a watermark, and add or remove a password. The record is loaded
 * from the database by the "localId" intent extra, then rendered by showPdf. The bottom operation
 * bar and the encrypt badge route taps to onItemClick and onClick. The record field is the shared
 * state every action reads and mutates, and each change is persisted through
 * DataManager2.updatePartyPlagiarismCheckRecord. Most dialogs are built on first use, kept in fields and
 * reused.
 */
package cn.evledex.cloudscanner.homepage.party_check_plagiarism;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.scanner.AppConfig2;
import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.ChooseTwoItemDialog;
import app.scanner.CloudScannerDaoSession;
import app.scanner.DocumentRecord;
import app.scanner.PdfExporter;
import app.scanner.EncryptCodeDialog;
import app.scanner.EncryptPasswordCallback;
import app.scanner.ExportDialog;
import app.scanner.ExportPresenter2;
import app.scanner.FileUtils;
import app.scanner.DataManager2;
import app.scanner.PdfEncryptDialog;
import app.scanner.PdfExporter2;
import app.scanner.PdfPageListener;
import app.scanner.PlagiarismReportCallback;
import app.scanner.ScanMarker2;
import app.scanner.SharePopup;
import app.scanner.WaterMark;
import app.scanner.WaterMarkEditDialog;
import app.scanner.WaterMarkLayerDrawer;

import cn.evledex.cloudscanner.db.PartyPlagiarismCheckRecordEntityDao;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.WaterMarkView;

import com.github.barteksc.pdfviewer.CustomPDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.greendao.query.QueryBuilder;

public final class PartyPlagiarismCheckRecordPreviewActivity extends BaseActivity2 implements ScanMarker2, OperationBarView.OnItemClickListener {
    /**
     * Built once on first use by showPageIndicator and reused for every later page change.
     */
    public AlphaAnimation pageFadeAnimation;
    /**
     * Null when the intent had no localId or no matching row; most actions then do nothing.
     */
    public DocumentRecord record;
    /**
     * Views are resolved lazily, on first access, so they must not be read before the layout is
     * set.
     */
    public final Lazy pdfViewLazy = LazyKt.lazy(() ->
            (CustomPDFView) findViewById(cn.evledex.cloudscanner.R.id.pdfView));
    public final Lazy pageTextViewLazy = LazyKt.lazy(() ->
            (TextView) findViewById(cn.evledex.cloudscanner.R.id.tv_page_text));
    public final Lazy encryptTextViewLazy = LazyKt.lazy(() ->
            (TextView) findViewById(cn.evledex.cloudscanner.R.id.tv_pdf_encrypt));
    public ChooseTwoItemDialog waterMarkMenu;
    public PdfEncryptDialog encryptDialog;
    public EncryptCodeDialog passwordDialog;

    public WaterMarkEditDialog waterMarkDialog;
    public SharePopup shareTask;
    public ExportDialog emailDialog;
    public ChooseTwoItemDialog shareMenu;
    public final Lazy waterMarkFactoryLazy = LazyKt.lazy(WaterMarkView.Painter::new);
    /**
     * Marks that a watermark was saved in this screen, which forces the share flow to re-export
     * the watermarked file instead of reusing a cached one. The code here only ever sets it to
     * true.
     */
    public boolean waterMarkSaved;

    public final Lazy bottomBarLazy = LazyKt.lazy(() ->
            (OperationBarView) findViewById(cn.evledex.cloudscanner.R.id.bottom_layout));

    public final TextView getPdfEncryptView() {
        return (TextView) encryptTextViewLazy.getValue();
    }

    public final CustomPDFView getPdfView() {
        return (CustomPDFView) pdfViewLazy.getValue();
    }

    public final TextView getPageTextView() {
        return (TextView) pageTextViewLazy.getValue();
    }

    /**
     * Shows "current/total", for example 3 of 10 pages gives "3/10". After a 2000 ms delay the
     * label fades out over 400 ms and is then hidden.
     */
    public final void showPageIndicator(int currentPage, int total) {
        if (getPdfView() == null) {
            return;
        }

        // Cancels any running fade, so each page change restarts the two-second delay instead of
        // hiding the label mid-way.
        getPageTextView().clearAnimation();

        getPageTextView().setText(currentPage + "/" + total);
        getPageTextView().setVisibility(View.VISIBLE);

        if (pageFadeAnimation == null) {
            pageFadeAnimation = new AlphaAnimation(1, 0);
            pageFadeAnimation.setDuration(400);
            pageFadeAnimation.setStartOffset(2000);
            pageFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The alpha animation does not leave the view hidden, so the view is set to
                    // GONE explicitly when the fade ends.
                    getPageTextView().setVisibility(View.GONE);
                }
            });
        }

        getPageTextView().startAnimation(pageFadeAnimation);
    }

    @Override
    public void parseParams() {
        // The lookup matches both the current user id and this localId, so a record created by
        // another user is never opened here. If several rows match, the first is used.
        final String localId = getIntent().getStringExtra("localId");
        final CloudScannerDaoSession session = DataManager2.session;

        DocumentRecord found = null;
        if (!TextUtils.isEmpty(localId)) {
            final QueryBuilder<DocumentRecord> builder = session.partyPlagiarismCheckRecordDao.queryBuilder()
                    .where(PartyPlagiarismCheckRecordEntityDao.Properties.CreateUserId.eq(AppUtils.loadUserId()),
                            PartyPlagiarismCheckRecordEntityDao.Properties.LocalId.eq(localId));
            if (!builder.list().isEmpty()) {
                found = builder.list().get(0);
            }
        }
        // Assigned even when nothing is found, leaving record null.
        record = found;
    }

    @Override
    public void initViews() {
        final DocumentRecord r = record;
        if (r != null) {
            setTitle(r.getPdfName());
            final File file = new File(r.getPdfPath());
            // Nothing is rendered, and no page indicator appears, unless the stored path names an
            // existing regular file.
            if (file.exists() && file.isFile()) {
                // The view is configured with a WaterMarkLayerDrawer and a PdfPageListener, both
                // bound to this activity, and the chain ends with load().
                getPdfView().fromFile(file)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onDraw(null)
                        .onDrawAll(new WaterMarkLayerDrawer(this))
                        .onPageChange(null)
                        .onPageScroll(new PdfPageListener(this))
                        .enableAnnotationRendering(false)
                        .password(null)
                        .enableAntialiasing(true)
                        .spacing(10)
                        .load();
                // Current page is zero-based, so the first page of a 3-page file shows "1/3".
                showPageIndicator(getPdfView().getCurrentPage() + 1, getPdfView().getPageCount());
                getPdfEncryptView().setVisibility(record.isEncrypt() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onPreInit() {
        findViewById(cn.evledex.cloudscanner.R.id.ivBack).setOnClickListener(this);
        // This activity is the click listener for both the back button and the encrypt badge;
        // onClick tells them apart by view id.
        getPdfEncryptView().setOnClickListener(this);
        setTitleBold();

        // The list order is the order the items are handed to the bar. onItemClick tells them
        // apart by OperationType, not by position.
        final ArrayList<OperationBarView.OperationItem> bottomItems = new ArrayList<>();
        bottomItems.add(new OperationBarView.OperationItem(
                cn.evledex.cloudscanner.R.mipmap.cls_operate_bar_export,
                getString(cn.evledex.cloudscanner.R.string.cls_scanner_output_share),
                OperationBarView.OperationType.SHARE));
        bottomItems.add(new OperationBarView.OperationItem(
                cn.evledex.cloudscanner.R.mipmap.cls_operate_bar_water_mark,
                getString(cn.evledex.cloudscanner.R.string.cls_water_mark),
                OperationBarView.OperationType.WATER_MARK));
        bottomItems.add(new OperationBarView.OperationItem(
                cn.evledex.cloudscanner.R.mipmap.cls_operate_bar_encrypt,
                getString(cn.evledex.cloudscanner.R.string.cls_pdf_encrypt),
                OperationBarView.OperationType.PDF_ENCRYPT));
        final OperationBarView bottomBar = (OperationBarView) this.bottomBarLazy.getValue();
        bottomBar.items = bottomItems;
        // Taps on the bar items are delivered to onItemClick.
        bottomBar.listener = this;
        bottomBar.items = bottomItems;
        bottomBar.refreshItems();
    }

    @Override
    public int getLayoutId() {
        return cn.evledex.cloudscanner.R.layout.cls_activity_party_record_preview;
    }

    @Override
    public BasePresenter createPresenter() {
        // The share flow casts presenter to ExportPresenter2, so the object returned here must be
        // one.
        return new PdfExporter2(this);
    }

    /**
     * Pass null to start a new watermark, or the existing one to prefill the dialog for editing.
     * The dialog and its save callback are created only once.
     */
    public final void showWaterMarkDialog(WaterMark waterMark) {
        if (waterMarkDialog == null) {
            waterMarkDialog = new WaterMarkEditDialog(this, (str, color, size, alpha) -> {
                final DocumentRecord r = record;
                if (r != null) {
                    // Reloads the pages so the PDF view is drawn again after the watermark change.
                    getPdfView().loadPages();
                    WaterMark mark = new WaterMark();
                    mark.init(str, color, (int) size, alpha);
                    r.setEditWaterMark(true);
                    r.setWaterMark(mark);
                    r.setUpdateTime(new Date());
                    DataManager2.updatePartyPlagiarismCheckRecord(r);
                    // Invalidates any watermarked file already exported, see the share case in
                    // onItemClick.
                    waterMarkSaved = true;
                }
            });
        }
        if (waterMark != null && waterMarkDialog != null) {
            waterMarkDialog.setWaterMark(waterMark.getContent(), waterMark.getTextSize(), waterMark.getAlpha(), waterMark.getColor());
        }
        if (waterMarkDialog != null) {
            waterMarkDialog.show();
        }
    }

    /**
     * Expects a non-null record. Confirming in the dialog removes encryption: the flag and
     * password are cleared, saved, and the badge is hidden.
     */
    public final void showPasswordDialog() {
        if (passwordDialog == null) {
            DocumentRecord r = this.record;
            passwordDialog = new EncryptCodeDialog(this, r.getEncryptPass(), password -> {
                record.setEncrypt(false);
                record.setEncryptPass("");
                DataManager2.updatePartyPlagiarismCheckRecord(record);
                getPdfEncryptView().setVisibility(View.INVISIBLE);
            });
        }
        if (passwordDialog != null) {
            // Refreshed before every show because the dialog is reused, and the stored password
            // may have changed since the dialog was created.
            passwordDialog.encryptCode = record.getEncryptPass();
        }

        if (passwordDialog != null) {
            passwordDialog.show();
        }
    }

    public final void shareFiles(List<String> filePaths) {
        // Any earlier share dialog is dismissed first, so only one is ever open.
        final Dialog previous = shareTask;
        if (previous != null) {
            previous.dismiss();
        }
        shareTask = PdfExporter.showShareDialog(this, record.getPdfName(), SharePopup.FileType2.PDF, filePaths, false);
    }

    // Returns the path of an encrypted copy when the record is encrypted, else the given path
    public final String encryptOutputIfNeeded(String path) {
        final DocumentRecord r = record;
        if (r != null && r.isEncrypt()) {
            final String pdfName = r.getPdfName();
            // Appends the encrypted suffix only if the name lacks it: "Report" becomes
            // "Report(已加密)", while a name that already ends with it is passed unchanged.
            final String outputPath = PdfExporter.writePdfFile(!pdfName.endsWith("(已加密)") ? pdfName + "(已加密)" : pdfName,
                    new File(path), r.getEncryptPass());
            // An empty result from encryptPdf falls back to returning the original unencrypted
            // path.
            if (!TextUtils.isEmpty(outputPath)) {
                return outputPath;
            }
        }
        return path;
    }

    public final void exportToEmail(String path) {
        final DocumentRecord r = record;
        if (r != null) {
            // As with sharing, an open email dialog is dismissed before a new one replaces it.
            final ExportDialog previous = emailDialog;
            if (previous != null) {
                previous.release();
            }
            emailDialog = PdfExporter.showExportDialogSimple(this, r.getPdfName(), r.getFontTaskId(), path);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method only reacts to the encrypt badge.
        super.onClick(v);
        if (v == null) {
            return;
        }
        if (v.getId() == getPdfEncryptView().getId()) {
            DocumentRecord r = record;
            // An encrypted record opens the password dialog to remove protection. Otherwise a new
            // encrypt dialog is built on each tap, and EncryptPasswordCallback receives the record
            // and this activity.
            if (r.isEncrypt()) {
                showPasswordDialog();
            } else {
                r = this.record;
                if (r != null) {
                    encryptDialog = new PdfEncryptDialog(this, new EncryptPasswordCallback(r, this));
                    encryptDialog.show();
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, OperationBarView.OperationItem item) {
        // All bar actions require storage permission, requested with code 102. If it is missing,
        // the tap is dropped.
        if (!checkStoragePermission(
                cn.evledex.cloudscanner.R.string.cls_permission_request,
                cn.evledex.cloudscanner.R.string.cls_permission_request_sdcard,
                102, null)) {
            return;
        }

        final DocumentRecord r = record;
        if (r == null) {
            return;
        }

        final OperationBarView.OperationType type = item != null ? item.type : null;
        if (type != null) {
            // The cases compare enum ordinals, so they depend on the declaration order of
            // OperationType.
            switch (type.ordinal()) {
                // encryption item
                case 24:
                    // Same branching as the encrypt badge in onClick.
                    if (record.isEncrypt()) {
                        showPasswordDialog();
                    } else {
                        final DocumentRecord current = this.record;
                        if (current != null) {
                            encryptDialog = new PdfEncryptDialog(this, new EncryptPasswordCallback(current, this));
                            encryptDialog.show();
                        }
                    }
                    break;
                // water mark item
                case 20:
                    // Without a watermark the editor opens directly. With one, a two-item menu
                    // offers editing (1) or clearing (2).
                    if (!r.isEditWaterMark()) {
                        showWaterMarkDialog(null);
                    } else {
                        if (waterMarkMenu == null) {
                            // The menu is built once. Its callback uses the record captured when
                            // the menu was first created.
                            ChooseTwoItemDialog menu = new ChooseTwoItemDialog(this, which -> {
                                if (which == 1) {
                                    showWaterMarkDialog(r.getWaterMark());
                                } else if (which == 2) {
                                    getPdfView().loadPages();
                                    // Clearing resets both the flag and the stored mark, and the
                                    // page reload at the top of this branch redraws the view.
                                    r.setEditWaterMark(false);
                                    r.setWaterMark(null);
                                    r.setUpdateTime(new Date());
                                    DataManager2.updatePartyPlagiarismCheckRecord(record);
                                }
                            });
                            menu.title = getString(cn.evledex.cloudscanner.R.string.cls_water_mark);
                            menu.tips = new String[]{"修改防盗水印", "清除防盗水印"};
                            menu.imageResIds = new int[]{cn.evledex.cloudscanner.R.mipmap.cls_operate_bar_water_mark_edit, cn.evledex.cloudscanner.R.mipmap.cls_operate_bar_delete};
                            waterMarkMenu = menu;
                        }
                        if (waterMarkMenu != null) {
                            waterMarkMenu.show();
                        }
                    }
                    break;
                // share item
                case 3:
                    if (shareMenu == null) {
                        // which is 1 for direct sharing and 2 for email. The same choice drives
                        // both the watermarked and the plain path.
                        ChooseTwoItemDialog menu = new ChooseTwoItemDialog(this, which -> {
                            final DocumentRecord record1 = record;
                            if (record1 != null) {
                                if (record1.isEditWaterMark()) {
                                    // Cached watermarked copy, for example localId "abc" and name
                                    // "Report" give rootDir + "abc/Report_water.pdf".
                                    final File outputFile = new File(AppConfig2.ROOT_PATH + record1.getLocalId() + File.separator + record1.getPdfName() + "_water.pdf");
                                    // Re-exports when the copy is missing or a watermark was saved
                                    // in this screen. PlagiarismReportCallback gets the output
                                    // file and the choice, and continues the flow once the export
                                    // finishes.
                                    if (!outputFile.exists() || waterMarkSaved) {
                                        loadingDialog.showLoading();
                                        ((ExportPresenter2) presenter).export(record1, outputFile, getPdfView().getPageCount() > 0 ? getPdfView().getPageSize(0).getWidth() : 0,
                                                new PlagiarismReportCallback(outputFile, this, which));
                                    } else {
                                        // Reuses the cached watermarked file. For sharing, it is
                                        // first encrypted via encryptOutputIfNeeded when the
                                        // record is encrypted.
                                        final ArrayList<String> filePaths = new ArrayList<>();
                                        filePaths.add(encryptOutputIfNeeded(outputFile.getAbsolutePath()));
                                        if (which == 1) {
                                            shareFiles(filePaths);
                                        } else if (which == 2) {
                                            exportToEmail(encryptOutputIfNeeded(outputFile.getAbsolutePath()));
                                        }
                                    }
                                } else {
                                    // A file without a watermark is copied to
                                    // rootDir/localId/name.pdf, so the shared file carries the
                                    // record's display name rather than the stored file name.
                                    final String fileName = AppConfig2.ROOT_PATH + record1.getLocalId() + File.separator + record1.getPdfName() + ".pdf";
                                    FileUtils.copyFile(record1.getPdfPath(), fileName);
                                    if (which == 1) {
                                        final ArrayList<String> filePaths = new ArrayList<>();
                                        filePaths.add(encryptOutputIfNeeded(fileName));
                                        shareFiles(filePaths);
                                    } else if (which == 2) {
                                        exportToEmail(fileName);
                                    }
                                }
                            }
                        });
                        menu.title = getString(cn.evledex.cloudscanner.R.string.cls_scanner_output_share);
                        menu.tips = new String[]{"直接导出分享", "发送到指定邮箱"};
                        menu.imageResIds = new int[]{cn.evledex.cloudscanner.R.mipmap.cls_icon_dialog_share_pdf, cn.evledex.cloudscanner.R.mipmap.cls_operate_bar_email};
                        shareMenu = menu;
                    }
                    if (shareMenu != null) {
                        shareMenu.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
