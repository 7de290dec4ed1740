/*
 * Shows one scan task as a three-column grid of page images and runs border detection and
 * enhancement on its pages. It also handles the bottom-bar actions (share, OCR, Word, Excel,
 * watermark, labels, PDF list, rename, save to gallery, multi-select, reverse order, upload) and
 * pull-to-refresh cloud sync. The screen starts either from a stored record through loadTask or
 * from freshly captured photos handed to the presenter's saveScan. Processing is a message chain:
 * the worker thread's message becomes what 256 on uiHandler, which starts DetectBorderTask. Its
 * finish posts 512 to start EnhanceTask, which posts 513 per page to redraw that grid cell. The
 * UI, these background tasks and the event-bus subscribers all share the task, photos, editable
 * and pendingRefresh fields, and the tasks need the scanner and uiHandler fields that initWorker
 * sets up.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.scanner.BasePresenter;
import app.scanner.ScanPreviewPresenter;
import app.scanner.OcrResultObserver;
import app.scanner.KeyboardUtils;
import app.scanner.TextCombiner;
import app.scanner.EvaluateDialog;
import app.scanner.WeakAsyncTask;
import app.scanner.ToastUtils2;
import app.scanner.DataManager2;
import app.scanner.ScanImage;
import app.scanner.SyncManager;
import app.scanner.ExcelRecordEntity;
import app.scanner.PreviewExportListener;
import app.scanner.RenameObserver;
import app.scanner.ImageGroup;
import app.scanner.ExportDialog;
import app.scanner.TagReportEvent;
import app.scanner.ScanFileRecord;
import app.scanner.ShareExportDialog;
import app.scanner.SharePopup;
import app.scanner.ColorFilterPopup;
import app.scanner.SelectedPhotoAdapter;
import app.scanner.ScanProcessEvent;
import app.scanner.AppUtils;
import app.scanner.UploadResult;
import app.scanner.ScanWordTask;
import app.scanner.ScannerSdkHelper;
import app.scanner.SpaceItemDecoration;
import app.scanner.TipDialog;
import app.scanner.ScanRecordHelper;
import app.scanner.BaseActivity2;
import app.scanner.OcrApi;
import app.scanner.SimpleTextWatcher;
import app.scanner.IntValue;
import app.scanner.TipDialog2;
import app.scanner.ScanReportSync;
import app.scanner.ScanRefreshHeader;
import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.LabelListTextView2;
import cn.evledex.cloudscanner.homepage.widget.NormalEditText;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;

import com.intsig.scanner.ScannerSDK;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Activity for a scan task; it is its own click, refresh-header, operation-bar and photo-action
 * listener. Presenter callbacks come back through the public open*Preview, reloadPhotos,
 * checkTaskDeleted and scheduleRefresh methods.
 */
public class ScannerPreviewActivity extends BaseActivity2<BasePresenter> implements View.OnClickListener, ScanRefreshHeader.OnFinishListener, OperationBarView.OnItemClickListener, SelectedPhotoAdapter.OnPhotoActionListener {

    /**
     * Persisted task record. It is null when the screen is launched with only captured photos, and
     * it is replaced whenever it is re-read from the database after imports, events or sync.
     */
    public ScanFileRecord task;
    /**
     * Task id taken from the first page. It is matched against event ids and passed to loadPreview
     * on later resumes.
     */
    public String taskId;
    /**
     * Random id created for each sync request in checkNetworkAndRefresh; only a ScanProcessEvent
     * carrying the same id is handled.
     */
    public String notifyId;
    /**
     * Set to true in initWorker and nowhere else in this class. It decides the add-button
     * placeholder, the full or reduced menu, renaming, multi-select and whether pull-to-refresh is
     * enabled.
     */
    public boolean editable;
    /**
     * From the isAuto extra; when true, setupContent starts a refresh 500 ms after building the
     * screen.
     */
    public boolean autoMode;
    public boolean backToMain = true;
    /**
     * Task type and export type; for a stored record both are overwritten from the record in
     * parseParams.
     */
    public int mode;
    public int expType;
    /**
     * Starts true, so the first onResume does not call loadPreview; onNewIntent sets it again
     * before an import so the next resume also skips it.
     */
    public boolean needReload = true;
    /**
     * Timestamp shared by onClick and onItemClick; any second tap within 600 ms of the last
     * accepted one is ignored.
     */
    public long lastClickTime;
    /**
     * When true, the end of enhancement or the opening of a result screen triggers a
     * pull-to-refresh and clears the flag.
     */
    public boolean pendingRefresh = false;
    public UnderLineTextView titleView;
    public LabelListTextView2 labelView;
    public View moreButton;
    public PopupWindow renamePopup;

    public NormalEditText renameEdit;
    public String taskName;
    public OperationBarView operationBar;
    /**
     * Pages in display source order. After setPhotos in non-reversed mode this same list can hold
     * the add-button placeholder at index 0, which is why most uses go through filterNonAddButton.
     */
    public ArrayList<ScanImage> photos = new ArrayList();
    public ShareExportDialog shareExportDialog;
    /**
     * Handler on the "crop" HandlerThread; its looper is quit in onDestroy.
     */
    public Handler workerHandler;
    public SmartRefreshLayout refreshLayout;
    /**
     * Scanner SDK instance, assigned on a separate thread in initWorker; DetectBorderTask and
     * EnhanceTask dereference it.
     */
    public ScannerSDK scanner;
    /**
     * Main-thread handler that receives the 256/512/513 chain messages and the delayed refresh
     * runnable.
     */
    public PreviewHandler uiHandler;
    public OCRLoadingView ocrLoadingView;
    public SelectedPhotoAdapter photoAdapter;
    public RecyclerView photoList;
    public ScanRefreshHeader refreshHeader;
    /**
     * Only the first back press may show the rating dialog; later presses go straight to
     * navigation.
     */
    public boolean firstBackPress = true;
    /**
     * Number of pages with an original image path, counted when the screen opens; new tasks show
     * the rating dialog on exit when it exceeds 5.
     */
    public int cropCount;
    public TipDialog deleteDialog;
    public boolean isUploadTask;
    /**
     * Defaults to 2 unless the translateFlag extra says otherwise; it is handed to TextCombiner
     * and to the translate screen.
     */
    public int translateFlag = 2;
    public String tagIds;
    public SharePopup exportDialog;
    public ExportDialog cropDialog;
    /**
     * True when the screen was opened from captured photos; addPhotos resets it to false, and it
     * is forwarded to the result screens.
     */
    public boolean isNewTask = false;
    /**
     * From the isReverse extra and passed to saveScan for new tasks; display order afterwards
     * follows the record's reverse flag.
     */
    public boolean reverseOrder = false;

    public static final int defaultIndex = 0;

    /**
     * Updated from the grid when scrolling state changes and used by openBatchEditor as the
     * starting scroll position.
     */
    public int firstVisiblePosition;

    /**
     * Restored state wins: only the record is read back, and the early return also skips the mode
     * and expType override from the record below. A fresh launch reads every extra, with the
     * defaults shown when an extra is absent.
     */
    @Override
    public void parseParams() {
        if (savedInstanceState != null && savedInstanceState.containsKey("entity")) {
            this.task = (ScanFileRecord) savedInstanceState.getSerializable("entity");
            return;
        } else {
            this.task = (ScanFileRecord) getIntent().getSerializableExtra("entity");
            this.photos = (ArrayList) getIntent().getSerializableExtra("resultPhotos");
            this.taskName = getIntent().getStringExtra("taskName");
            isUploadTask = getIntent().getBooleanExtra("isUpload", false);
            tagIds = getIntent().getStringExtra("tagIds");
            this.mode = getIntent().getIntExtra("mode", 0);
            this.expType = getIntent().getIntExtra("expType", 0);
            autoMode = getIntent().getBooleanExtra("isAuto", false);
            backToMain = getIntent().getBooleanExtra("backToMain", true);
            translateFlag = getIntent().getIntExtra("translateFlag", 2);
            this.reverseOrder = getIntent().getBooleanExtra("isReverse", false);
        }
        // A launch needs either a record or a photo list; with neither, the screen stops with a
        // "parameter error" exception.
        if (task == null && photos == null) {
            throw new RuntimeException("参数错误");
        }
        // For an existing record its own type and export type replace the mode and expType extras.
        if (task != null) {
            mode = task.getType();
            expType = task.getExpType();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_preview;
    }

    /**
     * A stored record is displayed directly. Otherwise the captured photos are saved through the
     * presenter, and the screen is built when the presenter calls back.
     */
    @Override
    public void initViews() {
        if (task != null) {
            loadTask();
        } else {
            // For mode 6 with expType other than 5 or 6 the OCR loading view is shown; every other
            // case uses the generic loading dialog.
            if (mode == 6 && expType != 5
                    && expType != 6) {
                ocrLoadingView.show();
            } else {
                loadingDialog.showLoading();
            }
            isNewTask = true;
            // The photo list must be non-empty here, since the task id is read from its first
            // element.
            taskId = photos.get(0).getTaskId();
            cropCount = countOriginPhotos();
            ((ScanPreviewPresenter) presenter).saveScan(photos, reverseOrder, mode, expType, taskName, tagIds, isUploadTask);
        }
    }

    /**
     * Static setter used by EnhanceTask.finish to clear the flag on its host; it returns the value
     * it stored.
     */
    public static boolean setPendingRefresh(ScannerPreviewActivity activity, boolean pendingRefresh) {
        activity.pendingRefresh = pendingRefresh;
        return pendingRefresh;
    }

    /**
     * 图片导入
     */
    private List importPhotos(List addPhotoList) {
        // Runs on an RxJava io thread from addPhotos, so it reassigns photos and task off the main
        // thread. Each incoming page is marked with update type 1; EnhanceTask later sets 2 once
        // the page is processed.
        for (ScanImage scanImage : (List<ScanImage>) addPhotoList) {
            scanImage.setUpdate_type(1);
        }

        // Strips the placeholder before numbering, so real pages are indexed from 0. For example,
        // 3 existing pages plus 2 imported pages get indices 0 to 4.
        ArrayList<ScanImage> photos = ScanRecordHelper.filterNonAddButton(this.photos);
        photos.addAll(addPhotoList);
        for (int i = 0; i < photos.size(); i++) {
            ScanImage bean = photos.get(i);
            if (bean.isAddButton()) continue;
            bean.setIndex(i);
        }

        //更新图片到数据库
        ScanRecordHelper.saveTaskBatch(photos, task.getType(), task.getExpType(), task);

        // The page list and the record are re-read from the database after the batch save, so
        // photos no longer holds the placeholder; onNext re-adds it through setPhotos.
        this.photos = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getLocal_id());

        this.task = DataManager2.getScannerResultByLocalId(task.getLocal_id());

        // Returns only the newly imported pages, so onNext runs border detection on those pages
        // alone.
        return addPhotoList;
    }

    /**
     * 统计原始图片数量
     */
    public final int countOriginPhotos() {
        // Counts pages with a non-empty original path. For example, 7 pages of which 2 have no
        // original path give 5; a null or empty list gives 0.
        if (photos == null || photos.size() == 0) return 0;
        int count = 0;
        for (ScanImage bean : photos) {
            if (!TextUtils.isEmpty(bean.getOriginPath())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 初始化数据并显示
     */
    public final void loadTask() {
        // A record with a local id is editable: the worker starts without the init message, so no
        // automatic detection runs. An empty page list leaves the screen at once. Pages are sorted
        // by their stored index.
        if (task.getLocal_id() != null) {
            //初始化工作线程
            initWorker(false);

            this.photos = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getLocal_id());
            if(photos==null || photos.size()==0){
                onBackPressed();
                return;
            }
            Collections.sort(photos, (o1, o2) -> {
                return Integer.compare(o1.getIndex(), o2.getIndex());
            });

            // The task id comes from the first sorted page, which is guaranteed to exist by the
            // empty check above.
            this.taskId = photos.get(0).getTaskId();
        } else {
            // A record without a local id is looked up by its cloud task id and, with initWorker
            // never called, stays read-only; a null result is left unsorted.
            this.photos = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getTask_id());
            if (photos != null) {
                Collections.sort(photos, (o1, o2) -> {
                    return Integer.compare(o1.getIndex(), o2.getIndex());
                });
            }
        }

        // Counted after loading so the exit rating check also works for reopened records.
        cropCount = countOriginPhotos();

        setupContent();

        // Only records with a cloud task id are reported to the presenter's openTask.
        if (task.getTask_id() != null) {
            ((ScanPreviewPresenter) presenter).openTask(task);
        }
    }

    @Override
    public void onPreInit() {
        // Cancels any running sync before the views are bound; onStop cancels it again when the
        // screen leaves the foreground.
        SyncManager.getInstance().cancel();

        titleView = findViewById(R.id.tvTitle);
        titleView.setOnClickListener(this);
        titleView.setTextSize(15);
        ocrLoadingView = findViewById(R.id.ocr_loading);
        operationBar = (OperationBarView) findViewById(R.id.bottom_layout);
        moreButton = findViewById(R.id.ivRightMore);
        labelView = (LabelListTextView2) findViewById(R.id.labelListText);
        findViewById(R.id.ivBack).setOnClickListener(this);

        //同步标签数据字典
        ScanReportSync.getInstance().sync(ScanReportSync.SyncType.TAG);
    }

    /**
     * @param isNewTask 是否初始化新的任务
     */
    public final void initWorker(boolean isNewTask) {
        // Enables editing, creates the main-thread handler and starts the "crop" HandlerThread
        // whose messages are forwarded to uiHandler.
        editable = true;
        uiHandler = new PreviewHandler(this);
        HandlerThread workerThread = new HandlerThread("crop");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), new ThreadMessageForwarder());
        // The SDK instance is fetched on its own thread. Only for new tasks is the init code
        // posted to the worker once the instance is ready; PreviewHandler case 256 continues the
        // chain only when that forwarded value is 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanner = ScannerSdkHelper.getInstance(ScannerPreviewActivity.this);
                if (isNewTask) {
                    workerHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
                }
            }
        }).start();
    }

    /**
     * 更新是否上传或者最新的任务
     */
    public final void updateUploadHint(boolean isNew) {
        // Only the UPLOAD item changes, and only when editable with a record. A record never
        // marked for upload shows "not yet synced" and stays enabled. A marked record with new
        // changes shows "task has changed" and is enabled. A marked record without changes shows
        // "already synced" and is disabled.
        List<OperationBarView.OperationItem> data = operationBar.getData();
        if (editable && task != null) {
            for (OperationBarView.OperationItem item : data) {
                if (item.type == OperationBarView.OperationType.UPLOAD) {
                    if (task.isUpload()) {
                        if (isNew) {
                            item.extra = "（检测到任务发生了变化）";
                            item.enabled = true;
                        } else {
                            item.extra = "（当前任务已完成同步）";
                            item.enabled = false;
                        }
                    } else {
                        item.extra = "（当前任务尚未同步）";
                        item.enabled = true;
                    }
                    operationBar.items = data;
                    operationBar.refreshItems();
                    break;
                }
            }
        }
    }

    /**
     * Builds the grid, the refresh header and the operation bar once; the adapter null check makes
     * later calls return immediately.
     */
    public void setupContent() {
        if (photoAdapter != null) {  //防止重复初始化
            return;
        }
        //下拉刷新控件
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeader = new ScanRefreshHeader(this, null);
        refreshHeader.setOnFinishListener(this);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setHeaderHeight(30);
        refreshLayout.setHeaderInsetStart(30);
        // Pulling down runs checkNetworkAndRefresh, which starts a cloud sync when the record has
        // unsynced changes.
        refreshLayout.setOnRefreshListener(this::checkNetworkAndRefresh);

        photoList = findViewById(R.id.rv_photos);

        // Read-only screens build the adapter with the extra argument 2; editable screens use the
        // three-argument form.
        if (editable) {
            photoAdapter = new SelectedPhotoAdapter(this, photos, this);
        } else {
            photoAdapter = new SelectedPhotoAdapter(this, photos, 2, this);
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Every item, the placeholder included, spans one of the three columns.
        photoAdapter.spanSizeLookup = (gridLayoutManager, position) -> {
            return 1;
        };

        // setPhotos runs before the adapter is attached, so the first layout already has the
        // reversed order and the placeholder.
        setPhotos(photos);
        photoList.setLayoutManager(layoutManager);
        photoList.clearOnScrollListeners();
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so this branch runs for this grid
                // and records the first visible position when scrolling stops or starts.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获得当前第一个可见位置
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // 19.5 dp spacing between cells. The decoration is added only if none exists, and half the
        // spacing goes to each side margin of the list.
        int spaceWidth = AppUtils2.dpToPxRounded(19.5f);
        if (photoList.getItemDecorationCount() == 0) {
            photoList.addItemDecoration(new SpaceItemDecoration(spaceWidth));
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) photoList.getLayoutParams();
        marginLayoutParams.leftMargin = spaceWidth / 2;
        marginLayoutParams.rightMargin = spaceWidth / 2;
        photoList.setLayoutParams(marginLayoutParams);
        photoList.setAdapter(photoAdapter);

        //设置是否可编辑
        labelView.setEditable(editable);

        // Drops the end margin and the centring rule and caps the title at the screen width minus
        // 203 dp, so long names are cut before the side buttons.
        if (titleView.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMarginEnd(0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            titleView.setMaxWidth(AppUtils2.getScreenWidth() - AppUtils2.dpToPxRounded(203));
        }

        // Editable layout: hides the scan tip, uses a 30 dp top margin, makes labels clickable,
        // and shows the full menu including label, rename, multi-select, reverse and upload.
        if (editable) {
            findViewById(R.id.tv_scan_tip).setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoList.getLayoutParams();
            params.topMargin = AppUtils2.dpToPxRounded(30);
            photoList.setLayoutParams(params);
            labelView.setOnClickListener(this);
            List<OperationBarView.OperationItem> items = new ArrayList();
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr, getString(R.string.cls_scanner_document), OperationBarView.OperationType.OCR));
            // For mode 6 with expType 2 the format item is added and placed before watermark and
            // Word; otherwise Word comes before watermark.
            if (mode==6 && expType==2) {
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_format, getString(R.string.cls_scanner_format), OperationBarView.OperationType.FORMAT));
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_word, getString(R.string.cls_scanner_word), OperationBarView.OperationType.WORD));
            }else {
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_word, getString(R.string.cls_scanner_word), OperationBarView.OperationType.WORD));
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
            }
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_label, getString(R.string.cls_label), OperationBarView.OperationType.LABEL));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_pdf, getString(R.string.cls_scanner_pdf_record), OperationBarView.OperationType.PDF));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_rename, getString(R.string.cls_rename), OperationBarView.OperationType.RENAME));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_image, getString(R.string.cls_save_photo), OperationBarView.OperationType.SAVE_BITMAP));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_choose, getString(R.string.scanner_choose), OperationBarView.OperationType.CHOOSE));
            // The reverse item offers the opposite of the current order: a reversed record shows
            // the forward option, any other record shows the reverse option.
            if (task.getReverse() != null && task.getReverse()) {
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_image_sort, getString(R.string.cls_scanner_task_forward), OperationBarView.OperationType.REVERSE));
            } else {
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_image_sort_reverse, getString(R.string.cls_scanner_task_reverse), OperationBarView.OperationType.REVERSE));
            }
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_task_upload, getString(R.string.scanner_task_upload), OperationBarView.OperationType.UPLOAD));
            operationBar.items = items;
            operationBar.listener = this;
            operationBar.items = items;
            operationBar.refreshItems();

        } else {
            // Read-only layout: shows the scan tip, hides the more button, uses a 16 dp top
            // margin, and leaves out label, rename, multi-select, reverse and upload.
            findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoList.getLayoutParams();
            params.topMargin = AppUtils2.dpToPxRounded(16);
            photoList.setLayoutParams(params);
            List<OperationBarView.OperationItem> extraMenuItems = new ArrayList();
            extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
            extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr, getString(R.string.cls_scanner_document), OperationBarView.OperationType.OCR));
            if (mode==6 && expType==2) {
                extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_format, getString(R.string.cls_scanner_format), OperationBarView.OperationType.FORMAT));
                extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
                extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_word, getString(R.string.cls_scanner_word), OperationBarView.OperationType.WORD));
            }else {
                extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_word, getString(R.string.cls_scanner_word), OperationBarView.OperationType.WORD));
                extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
            }
            extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_pdf, getString(R.string.cls_scanner_pdf_record), OperationBarView.OperationType.PDF));
            extraMenuItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_image, getString(R.string.cls_save_photo), OperationBarView.OperationType.SAVE_BITMAP));
            operationBar.items = extraMenuItems;
            operationBar.listener = this;
            operationBar.items = extraMenuItems;
            operationBar.refreshItems();
        }

        // Needs a non-null record; it sets the upload hint and whether pull-to-refresh is enabled
        // from the record's pending-change flag.
        updateSyncState(task.isUpdate());

        refreshLayout.setEnableLoadMore(false);
        if (autoMode) {
            refreshLayout.autoRefresh(500);
        }
    }


    /**
     * Debounced like onClick. Share, save, OCR, format, Word and watermark all first require every
     * real page to have an enhanced image path, showing a downloading hint otherwise. Share and
     * save also need storage permission.
     */
    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (item.type) {
            case RENAME:
                showRenamePopup(titleView);
                break;
            case SHARE:
                if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                    return;
                }
                ArrayList<ScanImage> images = this.photos;
                if (images != null) {
                    Iterator<ScanImage> it = ScanRecordHelper.filterNonAddButton(images).iterator();
                    while (it.hasNext()) {
                        if (TextUtils.isEmpty(it.next().getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                    }
                    // Any earlier share dialog is dismissed before a new one is created, so only
                    // one is shown at a time.
                    if (shareExportDialog != null) {
                        shareExportDialog.dismiss();
                    }
                    shareExportDialog = new ShareExportDialog(this, new PreviewExportListener(this));
                    shareExportDialog.show();
                    break;
                }
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                break;
            case SAVE_BITMAP:
                if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                    return;
                }
                ArrayList<ScanImage> images1 = this.photos;
                if (images1 != null) {
                    Iterator<ScanImage> it = ScanRecordHelper.filterNonAddButton(images1).iterator();
                    while (it.hasNext()) {
                        if (TextUtils.isEmpty(it.next().getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                    }
                    ((ScanPreviewPresenter) presenter).exportToGallery(ScanRecordHelper.filterNonAddButton(this.photos));
                    break;
                }
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                break;
            case OCR:
                ArrayList<ScanImage> photos = this.photos;
                if (photos != null) {
                    Iterator<ScanImage> it = ScanRecordHelper.filterNonAddButton(photos).iterator();
                    while (it.hasNext()) {
                        if (TextUtils.isEmpty(it.next().getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                    }
                    ((ScanPreviewPresenter) presenter).loadPictures(ScanRecordHelper.filterNonAddButton(this.photos));
                    break;
                }
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                break;
            case FORMAT:
                ArrayList<ScanImage> images3 = this.photos;
                if (images3 != null) {
                    Iterator<ScanImage> it = ScanRecordHelper.filterNonAddButton(images3).iterator();
                    while (it.hasNext()) {
                        if (TextUtils.isEmpty(it.next().getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                    }
                    ((ScanPreviewPresenter) presenter).exportExcel(ScanRecordHelper.filterNonAddButton(this.photos));
                    break;
                }
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                break;
            case WORD:
                ArrayList<ScanImage> images2 = this.photos;
                // Unlike the other branches, this one has no null check on photos before
                // filtering.
                Iterator<ScanImage> wordIterator = ScanRecordHelper.filterNonAddButton(images2).iterator();
                while (wordIterator.hasNext()) {
                    if (TextUtils.isEmpty(wordIterator.next().getEnhancePath())) {
                        ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                        return;
                    }
                }
                ((ScanPreviewPresenter) presenter).loadWordResult(ScanRecordHelper.filterNonAddButton(this.photos));
                break;
            case WATER_MARK:
                if (this.photos != null) {
                    Iterator<ScanImage> it = ScanRecordHelper.filterNonAddButton(this.photos).iterator();
                    while (it.hasNext()) {
                        if (TextUtils.isEmpty(it.next().getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                    }
                    CloudWaterMarkActivity.start(this, this.task, this.photos, false);
                    break;
                }
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                break;
            case UPLOAD:
                if (task == null) {
                    return;
                }
                // Marks the record for upload, saves it, refreshes the hint, then starts
                // pull-to-refresh after 300 ms, which runs checkNetworkAndRefresh.
                task.setUpload(true);
                DataManager2.updateScanner(task, true);
                updateSyncState(task.isUpdate());
                refreshLayout.autoRefresh(300);
                break;
            case LABEL:
                TaskManagerLabelActivity.start(ScannerPreviewActivity.this, task);
                break;
            case CHOOSE:
                // -1 opens the multi-select screen with nothing preselected.
                openBatchEditor(-1);  //多选时没有默认选中图片
                break;
            case PDF:
                Intent intent = new Intent(this, PdfRecordListActivity.class);
                intent.putExtra("localId", task.getLocal_id());
                intent.putExtra("taskId", task.getTask_id());
                intent.putExtra("taskName", task.getName());
                startActivity(intent);
                break;
            case REVERSE:
                //任务顺序 任务倒序
                if (task == null) return;
                List<OperationBarView.OperationItem> data = operationBar.getData();
                // Toggles the stored order, switches this item's title and icon to offer the
                // opposite order, saves the record and redraws the grid through setPhotos, which
                // does the actual reversal.
                if (task.getReverse() != null && task.getReverse()) {
                    task.setReverse(false);
                    item.title = AppUtils2.getStringById(R.string.cls_scanner_task_reverse);
                    item.iconRes = R.mipmap.cls_operate_image_sort_reverse;
                } else {
                    task.setReverse(true);
                    item.title = AppUtils2.getStringById(R.string.cls_scanner_task_forward);
                    item.iconRes = R.mipmap.cls_operate_image_sort;
                }
                DataManager2.updateScanner(task, false);
                operationBar.items = data;
                operationBar.refreshItems();
                setPhotos(this.photos);
                break;
        }
    }

    /**
     * 打开批量编辑
     */
    public void openBatchEditor(int defaultIndex) {
        // Needs an editable screen with a record, and every real page must already be enhanced.
        // Adapter positions are turned into indices in stored order before the page list is passed
        // on.
        if (task == null || !editable) return;
        List<ScanImage> listData = photoAdapter.data;
        for (ScanImage bean : listData) {
            if (bean.isAddButton()) continue;
            if (TextUtils.isEmpty(bean.getEnhancePath())) {
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                return;
            }
        }
        int firstItemPosition = firstVisiblePosition;
        // The placeholder shift applies only when it is present. In reversed mode the index is
        // mirrored. Example: adapter [add, p4, p3, p2, p1, p0] has size 6; tapping position 2
        // gives size 5 and index 1, then size 4 and index 4 − 1 = 3, which is p3.
        if (defaultIndex != -1) {
            int size = listData.size();
            if (listData.get(0).isAddButton()) {
                size = size - 1;
                defaultIndex = defaultIndex - 1;
            }
            if (task.getReverse() != null && task.getReverse()) {
                size = size - 1;
                defaultIndex = size - defaultIndex;
                firstItemPosition = size - firstVisiblePosition;
            }
        }

        // Passes pages in stored order without the placeholder, whatever the display order.
        ArrayList<ScanImage> photos = ScanRecordHelper.filterNonAddButton(this.photos);

        Intent intent = new Intent(this, ScannerBatActivity.class);
        intent.putExtra("selectIndex", defaultIndex);
        intent.putExtra("firstItemPosition", firstItemPosition);
        intent.putExtra("resultPhotos", photos);
        startActivity(intent);
    }

    /**
     * 设置数据
     */
    public void setPhotos(List<ScanImage> data) {
        // In reversed mode a copy is reversed and this.photos keeps stored order. Otherwise the
        // given list itself gets the placeholder inserted, so a caller passing this.photos sees it
        // changed.
        if (task.getReverse() != null && task.getReverse()) { //反转顺序的话依赖task
            ArrayList<ScanImage> clone = new ArrayList(data);
            Iterator<ScanImage> iterator = clone.iterator();
            while (iterator.hasNext()) {
                ScanImage next = iterator.next();
                if (next.isAddButton()) {
                    iterator.remove();
                }
            }
            Collections.reverse(clone);
            data = clone;
        }
        if (editable && data != null) {
            if (editable) {
                // The add placeholder is shown only while pages plus reserved slots stay within
                // 300. With 1 reserved slot, 299 pages still show it; with expType 5 reserving 2,
                // 298 is the limit.
                int reservedCount = 1;
                if (expType == 5) {
                    reservedCount = 2;
                }
                if (data.size() + reservedCount <= 300) {
                    // Insertion is skipped if the first item is already a placeholder, so repeated
                    // calls never stack two of them.
                    if (!data.get(0).isAddButton()) {
                        ScanImage bean = new ScanImage();
                        bean.setAddButton(true);
                        bean.setTaskId(this.taskId);
                        data.add(0, bean);
                    }
                }
            }
        }
        photoAdapter.setNewData(data);
    }

    @Override
    public void onBackPressed() {
        // The rating dialog needs the presenter's isEvaluate to be 1 and more than 5 pages: pages
        // at creation for new tasks, imported pages otherwise. For example, 6 cropped pages on a
        // new task show it.
        if (firstBackPress) {
            firstBackPress = false;
            boolean isEvaluateConfig = ((ScanPreviewPresenter) presenter).isEvaluate == 1;
            boolean isCorrect = false;
            if (isEvaluateConfig) {
                if (isNewTask) {
                    if (cropCount > 5) {
                        isCorrect = true;
                    }
                } else {
                    if (importCount > 5) {
                        isCorrect = true;
                    }
                }
            }
            if (isCorrect) {
                // The dialog cannot be cancelled; picking a level calls onBackPressed again, which
                // now skips this block because firstBackPress is false.
                EvaluateDialog evaluateDialog = new EvaluateDialog(this, 0, this.task, new EvaluateDialog.LevelSelectListener() {
                    @Override
                    public void onLevelSelected(int selectIndex) {
                        onBackPressed();
                    }
                });
                evaluateDialog.setCancelable(false);
                evaluateDialog.setCanceledOnTouchOutside(false);
                evaluateDialog.show();
                return;
            }
        }
        // Screens opened with backToMain restart the main activity and finish; others use the
        // default back behaviour.
        if (backToMain) {
            startActivity(new Intent(this, CloudScannerMainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Shares the 600 ms debounce with onItemClick, so a menu tap and a view tap in quick
        // succession also block each other.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();

        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.tvTitle) {
            if(editable) {
                showRenamePopup(v);
            }
        } else if (id == R.id.labelListText) {
            TaskManagerLabelActivity.start(ScannerPreviewActivity.this, task);
        } else if (id == R.id.iv_rename_del) {
            renameEdit.setText("");
        } else if (id == R.id.tv_rename) {
            // Commit of the rename popup. A blank name gives a "please enter a task name" toast.
            // An unchanged name just closes the popup. A name already used by another record in
            // the database gives a "name already exists" toast.
            KeyboardUtils.hideKeyboard(renameEdit);
            final String name = renameEdit.getText().toString();

            if (TextUtils.isEmpty(name.trim())) {
                ToastUtils2.showToast("请输入任务名称");
                return;
            }

            if (name.equals(task.getName())) {
                if (renamePopup != null && renamePopup.isShowing()) {
                    renamePopup.dismiss();
                }
                return;
            }

            List<ScanFileRecord> sameNameList = DataManager2.getScannerResultsByName(name);
            if (sameNameList.size() == 0) {
                if (renamePopup != null && renamePopup.isShowing()) {
                    renamePopup.dismiss();
                }
                // The new name is saved locally first with the rename flag set, whether or not the
                // cloud call later succeeds.
                titleView.setText(name);
                task.setName(name);
                task.setRename(true);
                DataManager2.updateScanner(task, true);
                ScanPreviewPresenter scanPreviewPresenter = (ScanPreviewPresenter) presenter;
                ScanFileRecord record = task;
                // 已有云端任务号时同步新名称
                if (!TextUtils.isEmpty(record.getTask_id())) {
                    // Only records with a cloud task id are renamed remotely. That id must be a
                    // decimal integer string, since Integer.parseInt throws NumberFormatException
                    // otherwise. The result goes to RenameObserver on an io thread.
                    OcrApi.getService().renameScanTask(Integer.parseInt(record.getTask_id()), record.getName(), record.getDate())
                            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .subscribe(new RenameObserver(scanPreviewPresenter, record));
                }
            } else {
                ToastUtils2.showToast("该任务名已存在");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the crop dialog's window parameters after rotation while it is shown.
        if (cropDialog != null && cropDialog.isShowing()) {
            cropDialog.applyWindowParams();
        }
    }

    public final void showRenamePopup(View anchorView) {
        // Tapping again while the popup is open closes it instead of opening a second one.
        if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismiss();
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.cls_pop_top_edit_scan, null);
            renamePopup = new ColorFilterPopup(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The background drawable together with outside-touchable lets taps outside close the
            // popup, and the dismiss listener then restores the window.
            renamePopup.setBackgroundDrawable(new BitmapDrawable());
            renamePopup.setOutsideTouchable(true);
            renamePopup.setFocusable(true);
            renamePopup.setOnDismissListener(() -> restoreWindow());
            renameEdit = contentView.findViewById(R.id.et_rename);
            View renameCommit = contentView.findViewById(R.id.tv_rename);
            renameCommit.setOnClickListener(this);
            contentView.findViewById(R.id.iv_rename_del).setOnClickListener(this);
            renameEdit.setText(titleView.getText().toString().trim());
            // The filter allows 31 characters so that the 31st reaches the watcher. The watcher
            // then shows the "title is at most 30 characters" toast and trims back to 30.
            renameEdit.applyCharFilter(new InputFilter[]{new InputFilter.LengthFilter(31)});
            renameEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 30) {
                        ToastUtils2.showToastThrottled("标题最长为30字");
                        editable.delete(30, editable.length());
                    }
                }
            });

            // The popup is placed at the anchor's window coordinates so it covers the title. The
            // title and labels are hidden underneath, and the window is dimmed to 0.9 alpha until
            // dismissal.
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);

            int xOffset = location[0];
            int yOffset = location[1];
            renamePopup.showAtLocation(anchorView, Gravity.TOP | Gravity.START, xOffset, yOffset);

            titleView.setVisibility(View.INVISIBLE);
            labelView.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.9f;
            getWindow().setAttributes(lp);
            // The keyboard is requested 200 ms later, after the popup is attached, and the cursor
            // moves to the end of the prefilled name.
            renameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(renameEdit);
                    Editable editable = renameEdit.getText();
                    if (editable == null) return;
                    Selection.setSelection(editable, editable.length());
                }
            }, 200);
        }
    }

    /**
     * Undoes the dimming and hiding done when the rename popup opened.
     */
    private void restoreWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        titleView.setVisibility(View.VISIBLE);
        labelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload the preview by task id; the first resume, and the one right after
        // an import, skip it because needReload is true then.
        if (!TextUtils.isEmpty(taskId) && !needReload) {
            ((ScanPreviewPresenter) presenter).loadPreview(taskId);
        }
        if (task != null)
            ((ScanPreviewPresenter) presenter).loadLabels(task);
        needReload = false;
        if (photoAdapter != null) {
            // Resets the adapter's replaceLaunched flag on every resume.
            photoAdapter.replaceLaunched = false;
        }

        //更新标题
        updateTitle();
    }

    public final void updateTitle() {
        // The record's name wins over the taskName extra; with neither, the title is left as it
        // is. The underline appears only on editable screens.
        if (task != null && !TextUtils.isEmpty(task.getName())) {
            titleView.setText(task.getName());
        } else if (!TextUtils.isEmpty(taskName)) {
            titleView.setText(taskName);
        }
        titleView.setShowUnderLine(editable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanTagReportEvent(TagReportEvent event) {
        // Handles only tag reports for this task and re-reads the record by taskId, so later menu
        // actions see the new labels.
        if (TextUtils.isEmpty(taskId) || !taskId.equals(event.getLocalId())) {
            return;
        }
        task = DataManager2.getScannerResultByLocalId(taskId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(IntValue position) {
        if (photoAdapter != null) {
            photoAdapter.notifyItemChanged(position.value);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScanPreviewPresenter(this);
    }

    /**
     * 移除旧图片并重新编号
     */
    private ArrayList removeOldPhotos(ArrayList list) {
        // Runs on an io thread. Pages flagged old lose their database row and image file, and the
        // rest are renumbered from 0 and saved. For example, [0 old, 1, 2 old, 3] leaves two pages
        // indexed 0 and 1. If nothing is left, the whole record is deleted.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ScanImage bean = (ScanImage) iterator.next();
            if (bean.getIsOld()) {
                iterator.remove();
                DataManager2.deleteBitmapsByPicId(String.valueOf(bean.getPicId()));
                AppUtils2.deleteImageFile(bean);
            }
        }
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ((ScanImage) list.get(i)).setIndex(i);
            }
            DataManager2.saveBitmaps(list);
        } else {
            DataManager2.deleteScannerResult(task);
        }
        return list;
    }

    /**
     * 重新加载任务图片
     */
    public void reloadPhotos(long localId) {
        // Loads, sorts and purges old pages. The main thread then redraws, or leaves the screen
        // when nothing remains. Errors from the purge are ignored, and an empty load leaves
        // immediately.
        ArrayList<ScanImage> list = DataManager2.getNonTypeSevenBitmapsByTaskId(String.valueOf(localId));
        this.photos = list;
        if (list != null && list.size() > 0) {
            Collections.sort(photos, (o1, o2) -> {
                return Integer.compare(o1.getIndex(), o2.getIndex());
            });
            Observable.just(photos).map(photoList -> removeOldPhotos(photoList))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList>() {
                        @Override
                        public void onNext(ArrayList result) {
                            if (!result.isEmpty()) {
                                photos = result;
                                setPhotos(result);
                                photoAdapter.notifyDataSetChanged();
                            } else {
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
        } else {
            onBackPressed();
        }
    }

    /**
     * 任务已被删除时提示
     */
    public void checkTaskDeleted(String code) {
        // Only the server code compared here on an uploaded record shows the deleted-task dialog;
        // the code must be non-null because it is trimmed first.
        if ("10020002".equals(code.trim()) && task.isUpload()) {
            runOnUiThread(() -> showDeletedDialog());
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity reachable;
     * every message is dropped once the activity is gone.
     */
    public static class PreviewHandler extends Handler {
        public final WeakReference<ScannerPreviewActivity> activityRef;

        public PreviewHandler(ScannerPreviewActivity activity) {
            this.activityRef = new WeakReference<ScannerPreviewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Carries the worker's forwarded code in obj. 0 starts border detection on all
                // real pages; anything else closes the loading dialog with an "image enhancement
                // init failed" toast.
                case 256:
                    int resultCode = (int) msg.obj;
                    if (resultCode == 0) {
                        ScannerPreviewActivity activity = activityRef.get();
                        ArrayList<ScanImage> photos = activityRef.get().photos;
                        DetectBorderTask detectBorderTask = new DetectBorderTask(activity);
                        detectBorderTask.photos = ScanRecordHelper.filterNonAddButton(photos);
                        detectBorderTask.execute();
                    } else {
                        activityRef.get().loadingDialog.dismiss();
                        ToastUtils2.showToast("图片增强初始化失败");
                    }
                    break;

                // Posted by DetectBorderTask.finish with the same page list, which is then
                // enhanced.
                case 512:
                    if (msg.obj == null) {
                        return;
                    }
                    ArrayList<ScanImage> myPhotos = (ArrayList<ScanImage>) msg.obj;
                    EnhanceTask enhanceTask = new EnhanceTask(activityRef.get());
                    enhanceTask.photos = myPhotos;
                    enhanceTask.execute();
                    break;

                // Posted once per enhanced page. The cell is found by local id among the adapter
                // items, placeholder included, so the notified index matches the adapter position;
                // only the first match is redrawn.
                case 513:
                    ScanImage bean = (ScanImage) msg.obj;
                    for (int i = 0; i < activityRef.get().photoAdapter.data.size(); i++) {
                        ScanImage bean2 = activityRef.get().photoAdapter.data.get(i);
                        if (bean.getLocalId().equals(bean2.getLocalId())) {
                            activityRef.get().photoAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new record replaces the current one. Photos passed under addPhotoList are imported,
        // with needReload set so the following resume skips loadPreview.
        super.onNewIntent(intent);
        ScanFileRecord payload = (ScanFileRecord) intent.getSerializableExtra("entity");
        if (payload != null) {
            this.task = payload;
        }
        ArrayList<ScanImage> exceedPhotos = (ArrayList<ScanImage>) intent.getSerializableExtra("addPhotoList");
        if (exceedPhotos != null) {
            this.needReload = true;
            addPhotos(exceedPhotos);
        }
    }

    /**
     * Runs on the crop thread and wraps each incoming what into a 256 message for the main thread.
     * Returning false lets the handler's own handleMessage run as well.
     */
    public class ThreadMessageForwarder implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message response = Message.obtain();
            response.what = 256;
            response.obj = msg.what;
            uiHandler.sendMessage(response);
            return false;
        }
    }

    /**
     * Background border detection. All pages share one SDK thread context, which is destroyed at
     * the end, and pages already enhanced are skipped.
     */
    public static class DetectBorderTask extends WeakAsyncTask<Void, List<ScanImage>, Boolean, ScannerPreviewActivity> {
        public List<ScanImage> photos;

        public DetectBorderTask(ScannerPreviewActivity host) {
            super(host);
        }

        @Override
        public void prepare(ScannerPreviewActivity host) {

        }

        @Override
        public Boolean runInBackground(ScannerPreviewActivity host, Void... params) {
            int contextId = host.scanner.initThreadContext();
            boolean mark=false;
            for (ScanImage bean : photos) {
                if(bean.isEnhanceFinished()){
                    continue;
                }
                String str="bean:"+bean.getLocalId()+"  ================ detect";
                // A page id of 0 means the image could not be decoded, and that page is left out.
                int pageId = host.scanner.decodeImageS(bean.getOriginPath());
                int[] viewSize = getImageSize(bean.getOriginPath());
                if (pageId != 0) {
                    int[] result = host.scanner.detectBorder(contextId, pageId);
                    float[] rectF = null;
                    if (viewSize != null) { //原图width，height
                        // With no detected border, the crop is the whole image as four corners
                        // from top-left clockwise: (0,0), (w,0), (w,h), (0,h).
                        if (result == null) {
                            rectF = new float[]{0, 0, viewSize[0], 0, viewSize[0], viewSize[1], 0, viewSize[1]};
                        } else { //优化边界
                            rectF = new float[8];
                            for (int k = 0; k < 8; k++) {
                                rectF[k] = result[k];
                            }
                            // Each detected x is clamped to 0..width and each y to 0..height. For
                            // example, with a 1000×1000 image, (-5, 1020) becomes (0, 1000).
                            for (int k = 0; k < 4; k++) {
                                if (rectF[k * 2] < 0) {
                                    rectF[k * 2] = 0;
                                }
                                if (rectF[k * 2 + 1] < 0) {
                                    rectF[k * 2 + 1] = 0;
                                }
                                if (rectF[k * 2] > viewSize[0]) {
                                    rectF[k * 2] = viewSize[0];
                                }
                                if (rectF[k * 2 + 1] > viewSize[1]) {
                                    rectF[k * 2 + 1] = viewSize[1];
                                }
                            }
                        }
                    }
                    host.scanner.releaseImage(pageId);
                    // When the image size cannot be read, no bounds are stored, but the page still
                    // counts as handled.
                    if (rectF != null) {
                        bean.setViewCropBounds(ScanRecordHelper.joinFloats(rectF));
                    }
                    mark=true;
                }
            }
            host.scanner.destroyContext(contextId);
            // True when at least one page was decoded; finish ignores the result and always passes
            // the list on for enhancement.
            return mark;
        }

        @Override
        public void finish(ScannerPreviewActivity host, Boolean result) {
            //交给增强流程处理
            Message msg = Message.obtain();
            msg.what = 512;
            msg.obj = photos;
            host.uiHandler.sendMessage(msg);
        }
    }

    /**
     * Reads only the dimensions, without allocating pixels. It returns null when the file cannot
     * be decoded, signalled by -1 width or height.
     */
    public static int[] getImageSize(String imgPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeFile(imgPath, options);

        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Background enhancement, the last step of the chain. It persists each page and the record as
     * it goes and hands over to the result screens or to a sync when a refresh is pending.
     */
    public static class EnhanceTask extends WeakAsyncTask<Void, List<ScanImage>, Boolean, ScannerPreviewActivity> {
        public List<ScanImage> photos;

        public EnhanceTask(ScannerPreviewActivity host) {
            super(host);
        }

        @Override
        public void prepare(ScannerPreviewActivity host) {

        }

        @Override
        public Boolean runInBackground(ScannerPreviewActivity host, Void... params) {
            int contextId = host.scanner.initThreadContext();
            for (ScanImage bean : photos) {
                if (bean.isEnhanceFinished()) {
                    continue;
                }
                int pageId = host.scanner.decodeImageS(bean.getOriginPath());
                if (pageId == 0) {
                    continue;
                }
                int[] bound = null;
                // Cropped pages with saved bounds are trimmed to those bounds; all other pages are
                // trimmed using the array from getImageSize.
                if (bean.isCrop() && bean.getViewCropBounds() != null) {
                    bound = ScanRecordHelper.parseIntArray(bean.getViewCropBounds());
                } else {
                    bound = getImageSize(bean.getOriginPath());
                }
                // The trimmed image is saved at quality 100, then enhanced with mode 17 and saved
                // again at quality 80 to the enhanced path that the menu checks for.
                host.scanner.trimImage(contextId, pageId, bound, 0);
                host.scanner.saveImage(pageId, bean.getTrimPath(), 100);
                host.scanner.enhanceImage(contextId, pageId, 17);
                host.scanner.saveImage(pageId, bean.getEnhancePath(), 80);
                bean.setEnhance(17);
                host.scanner.releaseImage(pageId);
                bean.setUpdate_type(2);
                bean.setPic_size(AppUtils2.getFileSizeOf(bean.getEnhancePath()));

                // Each page is persisted at once, and the record is marked as having unsynced
                // changes, so a partly processed task keeps its finished pages.
                DataManager2.updateBitmap(bean);
                host.task.setUpdate(true);
                DataManager2.updateScanner(host.task, true);

                //更新UI
                Message msg = Message.obtain();
                msg.what = 513;
                msg.obj = bean;
                host.uiHandler.sendMessage(msg);

            }
            // One context per run, destroyed after the loop; the result is always true.
            host.scanner.destroyContext(contextId);
            return true;
        }

        @Override
        public void finish(ScannerPreviewActivity host, Boolean result) {
            // Closes the loading dialog and refreshes the sync state.
            host.loadingDialog.dismiss();
            host.updateSyncState(host.task.isUpdate());
            if (host.pendingRefresh) {
                // With a pending refresh, mode 6 with expType 1 to 4 opens the matching result: 1
                // as the OCR item, 2 as Word, 3 as format, and 4 combining text with the translate
                // flag. The result screen then runs the refresh. Any other case clears the flag
                // and refreshes after 300 ms.
                if (host.mode == 6 && host.expType >= 1 && host.expType <= 4) {
                    if (host.expType == 1) {
                        ((ScanPreviewPresenter) host.presenter).loadPictures(ScanRecordHelper.filterNonAddButton(photos));
                    } else if (host.expType == 2) {
                        ((ScanPreviewPresenter) host.presenter).loadWordResult(ScanRecordHelper.filterNonAddButton(photos));
                    } else if (host.expType == 3) {
                        ((ScanPreviewPresenter) host.presenter).exportExcel(ScanRecordHelper.filterNonAddButton(photos));
                    } else if (host.expType == 4) {
                        ScanPreviewPresenter scanPreviewPresenter = (ScanPreviewPresenter) host.presenter;
                        ArrayList<ScanImage> list = ScanRecordHelper.filterNonAddButton(photos);
                        int translateFlag = host.translateFlag;
                        Observable.just(list).flatMap(new TextCombiner(scanPreviewPresenter, translateFlag))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new OcrResultObserver(scanPreviewPresenter, list));
                    }
                } else {
                    ScannerPreviewActivity.setPendingRefresh(host, false);
                    host.refreshLayout.autoRefresh(300);
                }
            }
        }
    }

    public final void addPhotos(List<ScanImage> addPhotoList) {
        // Counts imported pages for the exit rating check and shows an "importing pictures"
        // loading dialog. On success this dialog is closed only when EnhanceTask finishes; on
        // error it is closed in onError.
        this.isNewTask = false;
        importCount += AppUtils.sizeOf(addPhotoList);
        loadingDialog.show("正在导入图片...");

        Observable.just(addPhotoList).map(bean -> {
            return importPhotos(bean);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List addPhotoList) {
                        // Back on the main thread: redraws the reloaded pages, refreshes the title
                        // and starts detection on the new pages only, whose finish leads into
                        // enhancement.
                        setPhotos(photos);
                        updateTitle(); //更新标题
                        List<OperationBarView.OperationItem> data = operationBar.getData();
                        DetectBorderTask detectBorderTask = new DetectBorderTask(ScannerPreviewActivity.this);
                        detectBorderTask.photos = ScanRecordHelper.filterNonAddButton(addPhotoList);
                        detectBorderTask.execute();
                        // Sets the reverse item's title and icon from the reloaded record.
                        for (OperationBarView.OperationItem item : data) {
                            if (item.type == OperationBarView.OperationType.REVERSE) {
                                if (task.getReverse() != null && task.getReverse()) {
                                    item.title = AppUtils2.getStringById(R.string.cls_scanner_task_forward);
                                    item.iconRes = R.mipmap.cls_operate_image_sort;
                                } else {
                                    item.title = AppUtils2.getStringById(R.string.cls_scanner_task_reverse);
                                    item.iconRes = R.mipmap.cls_operate_image_sort_reverse;
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the OCR text result and hides the OCR loading view; a pending refresh starts 300 ms
     * later and the flag is cleared.
     */
    public void openTextPreview(List<ScanImage> photos, boolean reload) {
        String name = task.getName();
        TextPreviewActivity.start(ScannerPreviewActivity.this, true,
                0, task, reload, isNewTask, name, (ArrayList) photos, false);
        ocrLoadingView.hide();
        if (pendingRefresh) {
            refreshLayout.autoRefresh(300);
            pendingRefresh = false;
        }
    }

    /**
     * Same flow as openTextPreview, but for the Word result produced by the presenter.
     */
    public void openWordPreview(List<ScanImage> photos, ScanWordTask wordTask, boolean reload) {
        String name = task.getName();
        WordPreviewActivity.launch(ScannerPreviewActivity.this, wordTask, task, reload,
                isNewTask, name, (ArrayList) photos, false);
        ocrLoadingView.hide();
        if (pendingRefresh) {
            refreshLayout.autoRefresh(300);
            pendingRefresh = false;
        }
    }

    /**
     * Same flow as openTextPreview, but for the table-check data returned by the Excel export.
     */
    public void openExcelPreview(List<ScanImage> photos, ExcelRecordEntity excelCheckData, boolean reload) {
        ExcelPreviewActivity.start(ScannerPreviewActivity.this, excelCheckData, task, reload,
                isNewTask, task.getName(), (ArrayList) photos, false);
        ocrLoadingView.hide();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshLayout.autoRefresh(300);
        }
    }

    /**
     * The translate screen opens only when both language codes are non-empty, but a pending
     * refresh runs either way.
     */
    public void openTranslate(String from, String to) {
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            ScannerTranslateActivity.start(ScannerPreviewActivity.this, from, to, task, translateFlag,
                    false);
        }
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshLayout.autoRefresh(300);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanUpdate(UploadResult event) {
        // Handles upload results for this task only: it re-reads the record and ends the refresh
        // with the reported success.
        if (TextUtils.isEmpty(taskId) || !taskId.equals(event.getLocalId())) {
            return;
        }
        task = DataManager2.getScannerResultByLocalId(taskId);
        refreshLayout.finishRefresh(event.isSuccess());
    }

    public void updateSyncState(boolean isUpdate) {
        // Pull-to-refresh is allowed only when the screen is editable, the record has unsynced
        // changes and the record is marked for upload.
        updateUploadHint(isUpdate);
        boolean enabled = editable && isUpdate && task.isUpload();
        refreshLayout.setEnableRefresh(enabled);
        // With pending changes, the header is put into its pull-down state as a visual hint,
        // unless a refresh is already running; without changes, any refresh is ended.
        if (isUpdate) {
            if (!refreshLayout.isRefreshing()) {
                refreshHeader.onStateChanged(refreshLayout, RefreshState.None, RefreshState.PullDownToRefresh);
            }
        } else {
            refreshLayout.finishRefresh();
        }
        refreshLayout.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanUpdate(ScanProcessEvent event) {
        // Only the event for the latest sync request is handled; a null result leaves the refresh
        // running.
        if (notifyId == null || !notifyId.equals(event.getNotifyId())) {
            return;
        }
        task = DataManager2.getScannerResultByLocalId(taskId);
        if (event.getResult() != null) {
            refreshLayout.finishRefresh(event.getResult());
        }
    }

    private void checkNetworkAndRefresh(RefreshLayout refreshLayout) {
        // Any exception while reading connectivity is treated as offline.
        boolean isNetworkConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetWork = cm.getActiveNetworkInfo();
            isNetworkConnected = activeNetWork != null && activeNetWork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isNetworkConnected) { //无网络连接
            // Offline ends the refresh as failed after 500 ms.
            refreshLayout.finishRefresh(500, false, Boolean.FALSE);
        } else {
            if (task == null) {
                refreshLayout.finishRefresh();
                return;
            }
            // The record is re-read so the check sees the newest pending-change flag; with nothing
            // to sync, the refresh ends at once.
            ScanFileRecord lastFileRecord = DataManager2.getScannerResultByLocalId(task.getLocal_id());
            if (lastFileRecord == null || !lastFileRecord.isUpdate()) {
                refreshLayout.finishRefresh();
                return;
            }
            // A fresh id tags this request, so only its ScanProcessEvent finishes the refresh. The
            // group is enqueued while holding the manager's monitor.
            notifyId = UUID.randomUUID().toString();
            SyncManager syncManager = SyncManager.getInstance();
            ImageGroup imageGroup = new ImageGroup(notifyId, lastFileRecord);
            synchronized (syncManager) {
                syncManager.enqueue(imageGroup, false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed so the rating dialog and backToMain apply; other
        // keys return false without reaching the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops the crop thread's looper and closes the dialogs before the activity is destroyed.
        if (workerHandler != null) {
            workerHandler.getLooper().quit();
        }
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        if (cropDialog != null) {
            cropDialog.release();
        }
        if (shareExportDialog != null) {
            shareExportDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the record is saved; parseParams restores it and ignores the other launch extras on
        // recreation.
        outState.putSerializable("entity", task);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Sync is cancelled when the screen stops, and a running refresh ends as failed so the
        // header does not stay spinning.
        SyncManager.getInstance().cancel();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        }
        super.onStop();
    }

    /**
     * 图片导入数量
     */
    public int importCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16 returns extra photos under resultPhotos; a non-empty list is imported
        // through addPhotos.
        if (requestCode == 16 && data != null) {
            ArrayList<ScanImage> addPhotoList = (ArrayList<ScanImage>) data.getSerializableExtra("resultPhotos");
            if (addPhotoList != null && addPhotoList.size() > 0) {
                addPhotos(addPhotoList);
            }
        }
    }

    /**
     * 显示任务已经被删除
     */
    private void showDeletedDialog() {
        // The dialog is built once and reused. It shows "the current task has been deleted" with
        // only a confirm button and cannot be cancelled.
        if (deleteDialog == null) {
            deleteDialog = new TipDialog(this);
            deleteDialog.confirmText = "确认";
            final TextView instance = deleteDialog.confirmView;
            if (instance != null) {
                instance.setText("确认");
            }
            TipDialog2 dialog = deleteDialog.setTexts("当前任务已被删除", "");
            dialog.confirmVisibility = View.VISIBLE;
            dialog.cancelVisibility = View.GONE;
            // Confirming marks the record deleted, saves it and leaves the screen; returning true
            // lets the dialog close.
            dialog.interceptor = new TipDialog2.ClickInterceptor() {
                @Override
                public boolean shouldDismiss() {
                    task.setDeleted(true);
                    DataManager2.updateScanner(task, true);
                    onBackPressed();
                    return true;
                }
            };
            deleteDialog = (TipDialog) dialog;
            deleteDialog.setCancelable(false);
        }
        deleteDialog.show();
    }

    /**
     * 2秒后触发下拉刷新状态
     */
    public void scheduleRefresh() {
        // Needs uiHandler from initWorker. After 2 seconds only the header's pull-down state is
        // shown; no sync is started.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postPullDownRefresh();
            }
        }, 2000);
    }

    /**
     * Switches to the UI thread before touching the header; a call from uiHandler is already on
     * the main thread.
     */
    private void postPullDownRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPullDownRefresh();
            }
        });
    }

    /**
     * Moves the header from idle to pull-down purely as a visual cue, without calling the refresh
     * listener.
     */
    private void startPullDownRefresh() {
        refreshHeader.onStateChanged(refreshLayout, RefreshState.None, RefreshState.PullDownToRefresh);
    }
}
