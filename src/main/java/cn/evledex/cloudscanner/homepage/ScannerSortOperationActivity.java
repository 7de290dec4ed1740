/*
 * Shows the scanned pages of one task so they can be reordered and edited, either as a vertical
 * draggable thumbnail list or as a horizontal one-page-at-a-time pager. Both views are backed by
 * the image list inside operationData. Startup runs in stages: initViews starts a "crop"
 * HandlerThread and a SortStarter thread. A message reaching cropHandler becomes a 256 message on
 * UiHandler, which on a zero result runs DetectBorderTask and then TrimTask. TrimTask writes the
 * trimmed and enhanced files, sends a 272 message per page so both adapters redraw it, and then
 * picks the view mode and shows either a first-run guide or an auto-finish runnable.
 * currentPosition indexes operationData's list and is mapped to display order when the vertical
 * list is reversed, while the processing flag makes onClick ignore input during color filtering.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.scanner.RecordType;
import app.scanner.AiFunction;
import app.scanner.ApiManager;
import app.scanner.BaseActivity2;
import app.scanner.WeakAsyncTask;
import app.scanner.BasePresenter;
import app.scanner.PageRatioLoader;
import app.scanner.CheckBoxTipDialog;
import app.scanner.AppUtils;
import app.scanner.ColorFilterPopup;
import app.scanner.CropFinishRunnable;
import app.scanner.DataManager2;
import app.scanner.DragCallback;
import app.scanner.EditParams;
import app.scanner.EmptyMarker;
import app.scanner.ExcelRecordEntity;
import app.scanner.ScanFileRecord;
import app.scanner.FileUtils;
import app.scanner.GuideRunnable;
import app.scanner.ItemTouchCallback;
import app.scanner.KeyboardUtils;
import app.scanner.ScanRecordHelper;
import app.scanner.ScanUtils;
import app.scanner.ScanImage;
import app.scanner.PreviewAdapter2;
import app.scanner.ResultSubscriber;
import app.scanner.ScanPicture;
import app.scanner.ScanSortPresenter;
import app.scanner.ScanTaskRecord;
import app.scanner.SimpleTextWatcher;
import app.scanner.SortController;
import app.scanner.SortOperationCallback;
import app.scanner.SortStarter;
import app.scanner.StatusBarUtils;
import app.scanner.ToastUtils2;
import app.scanner.ScanWordTask;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.BitmapBeanCacheDao;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView;
import cn.evledex.cloudscanner.homepage.widget.NormalEditText;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;

import com.intsig.scanner.ScannerSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import io.reactivex.Observable;

public class ScannerSortOperationActivity extends BaseActivity2<BasePresenter> implements EmptyMarker, PreviewAdapter2.OnPreviewListener, OperationBarView.OnItemClickListener {
    public static final int INITIAL_OP = 0;
    public TextView pageCountText;
    public UnderLineTextView titleText;
    public LinearLayout bottomBar;
    public RecyclerView recyclerView;
    public CheckBoxTipDialog confirmDialog;
    public UiHandler uiHandler;
    /**
     * While true, which is only during a color-filter run started by enhance, onClick returns
     * before handling any click.
     */
    public boolean processing;
    public ScannerSDK scannerSdk;
    public RelativeLayout photoLayout;
    public ImageView colorFilterIcon;
    public TextView colorFilterText;
    public OCRLoadingView ocrLoadingView;
    public AIAnalyseLoadingView aiAnalyseLoadingView;
    /**
     * Holds the task's image list and the options that travel under the "data" extra. It is
     * replaced by onNewIntent, saved in onSaveInstanceState, and mutated in place by reordering,
     * deletion, renaming and filtering.
     */
    public EditParams operationData;
    /**
     * Runs on the "crop" HandlerThread created in initViews. Its callback only forwards each
     * message's what value to uiHandler, and its looper is quit in onDestroy.
     */
    public Handler cropHandler;
    /**
     * Vertical thumbnail list adapter. It is built once by refreshViewMode and afterwards only
     * gets new data; its data is either operationData's own list or a reversed copy (see
     * getDisplayList).
     */
    public SortController thumbnailAdapter;
    public PopupWindow colorFilterPopup;
    public PopupWindow renamePopup;
    public ScanFileRecord task;
    public NormalEditText renameEditText;


    // 底部预览部分
    public PreviewRecyclerView previewRecyclerView;
    public TextView indicatorText;
    public View verticalPreviewLayout;
    public View horizontalPreviewLayout;
    public ImageView moreButton;
    public OperationBarView operationBar;
    public View editButton;
    public ImageView prePageButton;
    public ImageView nextPageButton;
    public TextView sortTypeText;
    public Controller guideDialog;
    public PagerSnapHelper snapHelper;
    /**
     * Horizontal pager adapter, created the first time horizontal mode is shown and fed
     * operationData's list in its stored order.
     */
    public PreviewAdapter2 previewAdapter;
    /**
     * Index of the current page in operationData's list. In horizontal mode it may equal the list
     * size, which refreshPageIndicator treats as one step past the last page.
     */
    public int currentPosition = 0;
    /**
     * Starts in vertical mode, and the more button flips it through refreshViewMode(true, ...).
     */
    public boolean verticalMode = true;
    public boolean returnToMain = false;

    /**
     * Marks the params as not coming from a sort operation before sending them; cropItem sets the
     * same flag back to true before it opens the single-page crop screen.
     */
    public static void start(Context context, EditParams dto) {
        Intent intent = new Intent(context, ScannerSortOperationActivity.class);
        dto.setSortOperation(false);
        intent.putExtra("data", dto);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_sort_operation;
    }

    /**
     * Binds the views and routes every tappable control to onClick, so the debounce and the
     * processing flag there cover all of them, including the rename popup buttons wired later.
     */
    @Override
    public void onPreInit() {
        titleText = (UnderLineTextView) findViewById(R.id.tvTitle);
        titleText.setShowUnderLine(true);
        titleText.setOnClickListener(this);
        photoLayout = (RelativeLayout) findViewById(R.id.ll_photo_layout);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        pageCountText = (TextView) findViewById(R.id.tv_page_count);

        colorFilterIcon = (ImageView) findViewById(R.id.iv_color_filter);
        colorFilterText = (TextView) findViewById(R.id.tv_color_filter);
        ocrLoadingView = (OCRLoadingView) findViewById(R.id.ocr_loading);
        aiAnalyseLoadingView = (AIAnalyseLoadingView) findViewById(R.id.ai_analyse_loading);

        previewRecyclerView = (PreviewRecyclerView) findViewById(R.id.preview_recycler);
        indicatorText = (TextView) findViewById(R.id.tv_indicate);
        verticalPreviewLayout = findViewById(R.id.ll_vertical_preview);
        horizontalPreviewLayout = findViewById(R.id.cl_horizontal_preview);
        moreButton = (ImageView) findViewById(R.id.tvRightMore);
        moreButton.setVisibility(View.VISIBLE);
        operationBar = (OperationBarView) findViewById(R.id.opv_horizontal);
        editButton = findViewById(R.id.rv_edit);
        prePageButton = (ImageView) findViewById(R.id.iv_pre_page);
        nextPageButton = (ImageView) findViewById(R.id.iv_next_page);
        sortTypeText = (TextView) findViewById(R.id.tv_sort_type);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.tv_horizontal_crop_finish).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ll_color_layout).setOnClickListener(this);
        findViewById(R.id.tv_crop_finish).setOnClickListener(this);
        prePageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        sortTypeText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When returnToMain is set, the main screen is opened and this method returns without
        // calling finish.
        if (returnToMain) {
            AppUtils.startActivity(this, CloudScannerMainActivity.class, null);
            return;
        }
        // The deal type ordinal picks the exit. Ordinal 0 opens the document screen with the
        // current params, ordinal 1 hands them back as RESULT_OK data, and any other ordinal
        // returns without finishing, so back does nothing.
        switch (operationData.getDealType().ordinal()) {
            case 0:
                Intent intent = new Intent(this, ScannerDocumentActivity.class);
                intent.putExtra("data", operationData);
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent(this, ScannerReplaceActivity.class);
                intent1.putExtra("data", operationData);
                setResult(RESULT_OK, intent1);
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The color popup was placed against the old bottom bar height, so it is closed instead of
        // repositioned, while an open confirm dialog only reapplies its window parameters.
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.applyWindowParams();
        }
        if (thumbnailAdapter != null) {
            // Recomputes the thumbnail side margin in pixels as the adapter's dp margin minus
            // 30dp, both rounded separately, and then redraws every row so the new margin takes
            // effect.
            thumbnailAdapter.sideMarginPx = FileUtils.dpToPxRounded(thumbnailAdapter.sideMargin) - FileUtils.dpToPxRounded(30);
            thumbnailAdapter.notifyItemRangeChanged(0, thumbnailAdapter.data.size());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch replaces operationData completely and throws if the extra is missing, the
        // same rule parseParams keeps.
        operationData = (EditParams) intent.getSerializableExtra("data");
        if (operationData == null) {
            throw new RuntimeException("参数错误");
        }
        if (thumbnailAdapter != null) {
            // The thumbnail adapter is given a fresh display list and its reverse flag, because
            // the old list may be a reversed copy of the previous params.
            thumbnailAdapter.reversed = operationData.isReverse();
            thumbnailAdapter.data = getDisplayList();
            thumbnailAdapter.notifyDataSetChanged();
        }
        if (previewAdapter != null) {
            previewAdapter.setNewData(operationData.getList());
        }
        refreshTitleAndCount();
    }

    @Override
    public void parseParams() {
        // A saved bundle wins over the launch intent, so after recreation the edited list,
        // including reordering and deletions, is restored instead of the original extras.
        if (savedInstanceState != null) {
            operationData = (EditParams) savedInstanceState.getSerializable("data");
        } else {
            operationData = (EditParams) getIntent().getSerializableExtra("data");
        }
        if (operationData == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The params are written before super so the whole current state goes into the bundle
        // under the same "data" key that parseParams reads.
        outState.putSerializable("data", operationData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews() {
        refreshTitleAndCount();
        // The title source depends on the deal type ordinal: ordinal 0 uses the params' task name,
        // ordinal 1 uses the attached task record's name, and other ordinals leave the title
        // unchanged.
        switch (operationData.getDealType().ordinal()) {
            case 0:
                setTitle(operationData.getTaskName());
                break;
            case 1:
                setTitle(operationData.getTask().getName());
                break;
        }

        // The underline that hints the title can be tapped for renaming is hidden only for the
        // plagiarism-check open source.
        titleText.setShowUnderLine(operationData.getOpenSource() != EditParams.OpenSource.PARTY_CHECK_PLAGIARISM);
        // Shows the vertical list first without keeping position, so currentPosition is reset to
        // the first displayed page.
        refreshViewMode(false, false);
        uiHandler = new UiHandler(this);
        // The crop HandlerThread and the UI handler must exist before SortStarter runs, since the
        // staged messages travel through cropHandler to uiHandler.
        HandlerThread cropThread = new HandlerThread("crop");
        cropThread.start();
        cropHandler = new Handler(cropThread.getLooper(), new CropMessageCallback());
        new Thread(new SortStarter(this)).start();
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScanSortPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks within 600 ms of the last accepted click are dropped, and the timestamp is only
        // updated for clicks that pass this check.
        if (System.currentTimeMillis() - startTime < 600) {
            return;
        }
        startTime = System.currentTimeMillis();
        if (processing) {
            return;
        }
        if (v.getId() == R.id.ll_photo_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.ll_color_layout) {
            showColorFilterPopup(v);
        } else if (v.getId() == R.id.tv_crop_finish || v.getId() == R.id.tv_horizontal_crop_finish) {
            // Both finish buttons show loading and hand the whole image list to PageRatioLoader,
            // whose SortOperationCallback continues the flow.
            loadingDialog.showLoading();
            PageRatioLoader.load(operationData.getList(), new SortOperationCallback(this));
        } else if (v.getId() == titleText.getId()) {
            showRenamePopup(v);
        } else if (v.getId() == R.id.iv_rename_del) {
            renameEditText.setText("");
        } else if (v.getId() == R.id.tv_rename) {
            KeyboardUtils.hideKeyboard(renameEditText);
            String newName = renameEditText.getText().toString();
            // Whitespace-only names are rejected, but a name with surrounding spaces is kept
            // exactly as typed.
            if (TextUtils.isEmpty(newName.trim())) {
                ToastUtils2.showToast("请输入任务名称");
                return;
            }
            List<ScanFileRecord> list = DataManager2.getScannerResultsByName(newName);
            switch (operationData.getDealType().ordinal()) {
                case 0:
                    // For deal type ordinal 0 any existing task with this name blocks the rename,
                    // even when it is the current name; on success only the title and the params'
                    // task name change.
                    if (list.size() != 0) {
                        ToastUtils2.showToast("该任务名已存在");
                        return;
                    }
                    if (renamePopup != null && renamePopup.isShowing()) {
                        renamePopup.dismiss();
                    }
                    titleText.setText(newName);
                    operationData.setTaskName(newName);
                    break;
                case 1:
                    // For ordinal 1, keeping the task's own name is allowed and skips every
                    // update; a changed name must be unused, is saved locally with the rename flag
                    // set, and is also sent to the server when the task has a task id.
                    if (!newName.equals(operationData.getTask().getName())) {
                        if (list.size() != 0) {
                            ToastUtils2.showToast("该任务名已存在");
                            return;
                        }
                    }
                    if (!newName.equals(operationData.getTask().getName())) {
                        titleText.setText(newName);
                        operationData.getTask().setName(newName);
                        operationData.getTask().setRename(true);
                        DataManager2.updateScanner(operationData.getTask(), true);
                        // 这里需要修改服务器名
                        if (!TextUtils.isEmpty(operationData.getTask().getTask_id())) {
                            ScanSortPresenter sortPresenter = (ScanSortPresenter) presenter;
                            ScanFileRecord renamedTask = operationData.getTask();
                            // The server rename parses the task id as an int, so a non-numeric id
                            // throws here, and both the call and its ResultSubscriber stay on IO
                            // threads.
                            ApiManager.getApiService().renameScanTask(Integer.parseInt(renamedTask.getTask_id()), renamedTask.getName(), renamedTask.getDate())
                                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ResultSubscriber(sortPresenter, renamedTask));
                        }
                    }
                    if (renamePopup != null && renamePopup.isShowing()) {
                        renamePopup.dismiss();
                    }
                    break;
            }
        } else if (v.getId() == moreButton.getId()) {
            refreshViewMode(true, false);
        } else if (v.getId() == R.id.rv_edit) {
            // Sends the current page to the image editor as the params' selected bean.
            int currentPos = currentPosition;
            ScanImage bean = operationData.getList().get(currentPos);
            operationData.setBean(bean);
            ImageEditActivity.launch(this, ImageEditActivity.DealType.EDIT_TASK_SAVE, operationData);
        } else if (v.getId() == R.id.iv_pre_page) {
            String logInfo = "iv_pre_page:" + currentPosition;
            // Stops at the first page; for example, from position 0 the next position would be -1,
            // so nothing moves.
            int nextPosition = currentPosition - 1;
            if (nextPosition < 0) {
                return;
            }
            currentPosition = nextPosition;
            previewRecyclerView.scrollToPosition(currentPosition);
            refreshPageIndicator();
        } else if (v.getId() == R.id.iv_next_page) {
            String logInfo = "iv_next_page:" + currentPosition;
            // The check lets the position reach the list size but not go past it; with 3 pages,
            // position 2 moves to 3, and position 3 stops because 4 is greater than 3.
            if (currentPosition + 1 > previewAdapter.data.size()) {
                return;
            }
            currentPosition = currentPosition + 1;
            previewRecyclerView.scrollToPosition(currentPosition);
            refreshPageIndicator();
        } else if (v.getId() == sortTypeText.getId()) {
            // Flips the display order, then rebuilds the list with reserve false, which jumps to
            // the top of the new order.
            operationData.setReverse(!operationData.isReverse());
            refreshTitleAndCount();
            refreshViewMode(false, false);
        }
    }

    /**
     * Static setter used from the anonymous observer; it returns the value it stores.
     */
    public static boolean setProcessing(ScannerSortOperationActivity activity, boolean processing) {
        activity.processing = processing;
        return processing;
    }

    /**
     * Stores the chosen filter for every page, then enhances each page on an IO thread one index
     * at a time. While it runs, processing is true and a loading dialog is shown.
     */
    public final void enhance(int colorFilter) {
        operationData.setAllFilterColor(colorFilter);
        // Observable.range emits 0 to size-1, and each index is passed to enhanceImageAt; with 4
        // pages that is 0, 1, 2 and 3, in order, on one IO worker.
        Observable.range(0, operationData.getList().size()).map(index -> enhanceImageAt(colorFilter, index))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadingDialog.show(getString(R.string.cls_processing));
                setProcessing(ScannerSortOperationActivity.this, true);
            }

            @Override
            public void onNext(Integer integer) {
                // Each finished index arrives here on the main thread, but nothing is refreshed
                // per page; the thumbnails are redrawn only once, in onComplete.
                String.valueOf(integer);
            }

            @Override
            public void onError(Throwable e) {
                // On a failure the loading dialog and the processing flag are cleared, but the
                // thumbnails are not redrawn, so pages already written keep their new files
                // without a visual refresh.
                loadingDialog.dismiss();
                setProcessing(ScannerSortOperationActivity.this, false);
            }

            @Override
            public void onComplete() {
                thumbnailAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
                setProcessing(ScannerSortOperationActivity.this, false);
            }
        });
    }

    public final void startDetectBorder() {
        // Without an SDK instance border detection is skipped entirely, and no loading dialog is
        // shown.
        if (scannerSdk == null) {
            return;
        }
        loadingDialog.show(getString(R.string.cls_processing));
        // Runs border detection over the full list; DetectBorderTask skips pages already marked
        // finished and then chains into TrimTask for the same list.
        DetectBorderTask task = new DetectBorderTask(this);
        task.beans = operationData.getList();
        task.execute();
    }

    public final void showColorFilterPopup(View view) {
        // Tapping the color button while its popup is open only closes it, so the button toggles
        // the popup.
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
            return;
        }
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.cls_popup_color_filter, null);
        colorFilterPopup = new ColorFilterPopup(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorFilterPopup.setOutsideTouchable(true);   //设置外层可点击
        colorFilterPopup.setFocusable(true);    //设置可聚集
        colorFilterPopup.setAnimationStyle(R.style.cls_bottom_scale_anime);
        // Dismissing the popup returns the color button's icon and text to their normal look,
        // undoing the highlight set after showAtLocation.
        colorFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                colorFilterIcon.setImageResource(R.mipmap.cls_operate_bar_color_filter);
                colorFilterText.setTextColor(getResources().getColor(R.color.cls_color_black));
            }
        });
        contentView.findViewById(R.id.rl_original).setOnClickListener(this::onColorFilterClick);
        contentView.findViewById(R.id.rl_light).setOnClickListener(this::onColorFilterClick);
        contentView.findViewById(R.id.rl_enhance).setOnClickListener(this::onColorFilterClick);
        contentView.findViewById(R.id.rl_grey).setOnClickListener(this::onColorFilterClick);
        contentView.findViewById(R.id.rl_black_white).setOnClickListener(this::onColorFilterClick);
        //设置好参数之后再show
        colorFilterPopup.showAtLocation(view, Gravity.BOTTOM, 0, bottomBar.getHeight() + StatusBarUtils.INSTANCE.getNavigationBarHeight(this));
        colorFilterIcon.setImageResource(R.mipmap.cls_operate_bar_color_filter_selected);
        colorFilterText.setTextColor(getResources().getColor(R.color.cls_color_blue_7FFF));
    }

    public final void showRenamePopup(View view) {
        // The same toggle rule as the color popup: a second tap on the title closes the open
        // rename popup.
        if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismiss();
            return;
        }
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.cls_pop_top_edit_scan, null);
        renamePopup = new ColorFilterPopup(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable is set so the outside-touch dismissal and the dismiss
        // listener apply to this popup.
        renamePopup.setBackgroundDrawable(new BitmapDrawable());
        renamePopup.setOutsideTouchable(true);   //设置外层可点击
        renamePopup.setFocusable(true);    //设置可聚集
        // Dismissing the popup undoes the dim and shows the title again through
        // restoreWindowAlpha.
        renamePopup.setOnDismissListener(() -> restoreWindowAlpha());
        renameEditText = (NormalEditText) contentView.findViewById(R.id.et_rename);
        contentView.findViewById(R.id.tv_rename).setOnClickListener(this);
        contentView.findViewById(R.id.iv_rename_del).setOnClickListener(this);
        renameEditText.setText(titleText.getText().toString().trim());
        // The length filter allows one character beyond the 30-character limit, so the watcher
        // below sees the overflow, shows the throttled toast and cuts the text back to 30
        // characters.
        renameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        renameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 30) {
                    ToastUtils2.showToastThrottled("标题最长为30字");
                    s.delete(30, s.length());
                }
            }
        });
        //设置好参数之后再show
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int locX = location[0];
        int locY = location[1];
        // Places the popup at the title's position in the window, hides the title under it and
        // dims the window to 0.9 alpha.
        renamePopup.showAtLocation(view, Gravity.START | Gravity.TOP, locX, locY);
        titleText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
        // The keyboard is requested 200 ms later, after the popup is shown, and the cursor is
        // moved to the end of the prefilled name.
        renameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(renameEditText);
                Editable editable = renameEditText.getText();
                if (editable == null) {
                    return;
                }
                Selection.setSelection(editable, editable.length());
            }
        }, 200);
    }

    /**
     * Undoes the dim and the hidden title from showRenamePopup, and is called only from that
     * popup's dismiss listener.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 512 the current page is redrawn, its finished flag is cleared and
            // the detect-then-trim chain runs again, so this page is reprocessed while finished
            // pages are skipped.
            case 512:
                if (previewAdapter != null) {
                    previewAdapter.notifyItemChanged(currentPosition);
                    ScanImage currentItem = operationData.getList().get(currentPosition);
                    currentItem.setEnhanceFinished(false);
                    startDetectBorder();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropHandler != null) {
            // Quitting the looper ends the "crop" HandlerThread; without it the thread would
            // outlive the activity.
            cropHandler.getLooper().quit();
        }
        if (colorFilterPopup != null) {
            colorFilterPopup.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on key down and handled by onBackPressed, so the deal type
        // rules there also decide what the hardware back key does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First stage of the background pipeline. For each unfinished page it decodes the original,
     * detects its border, and stores the mapped crop bounds on the bean, then always starts
     * TrimTask for the same list.
     */
    public static class DetectBorderTask extends WeakAsyncTask<Void, Void, Boolean, ScannerSortOperationActivity> {

        public List<ScanImage> beans;

        public DetectBorderTask(ScannerSortOperationActivity who) {
            super(who);
        }

        @Override
        public void prepare(ScannerSortOperationActivity who) {

        }

        @Override
        public Boolean runInBackground(ScannerSortOperationActivity who, Void... params) {
            // One SDK thread context is opened for the whole loop and destroyed after it.
            int context = who.scannerSdk.initThreadContext();
            boolean ret = false;
            for (ScanImage bean : beans) {
                String logInfo = "DetectBorderTask bean:" + bean.getLocalId() + "  ================ detect";
                // Pages already enhanced keep their existing crop bounds untouched.
                if (bean.isEnhanceFinished()) {
                    continue;
                }
                int src = who.scannerSdk.decodeImageS(bean.getOriginPath());
                int[] imageWidthHeight = FileUtils.getImageSize(bean.getOriginPath());

                // A zero handle means the original could not be decoded, so the page is skipped
                // and keeps whatever crop bounds it had.
                if (src == 0) {
                    continue;
                }

                // 生成bounds参数
                int[] coordinate = who.scannerSdk.detectBorder(context, src);
                // The detected border points are mapped against the original's width and height; a
                // null mapping leaves the previous bounds on the bean.
                float[] srcItemViewCropBounds = FileUtils.mapBorderPoints(imageWidthHeight, coordinate);
                who.scannerSdk.releaseImage(src);
                if (srcItemViewCropBounds != null) {
                    bean.setViewCropBounds(ScanRecordHelper.joinFloats(srcItemViewCropBounds));
                }
                // The result is true if at least one photo was decoded, but finish ignores it and
                // always runs the trim stage.
                ret = true;
            }
            who.scannerSdk.destroyContext(context);
            return ret;
        }

        @Override
        public void finish(ScannerSortOperationActivity who, Boolean result) {
            TrimTask task = new TrimTask(who);
            task.beans = this.beans;
            task.execute();
        }
    }

    /**
     * Second stage. For each unfinished page it trims by the stored crop bounds, saves the trim
     * file, applies the same enhancement code the popup's enhance option uses, and saves the
     * enhance file. Every page that is not skipped then gets its ratio computed and a 272 message
     * so both adapters redraw it.
     */
    public static class TrimTask extends WeakAsyncTask<Void, Void, Boolean, ScannerSortOperationActivity> {

        public List<ScanImage> beans;

        public TrimTask(ScannerSortOperationActivity who) {
            super(who);
        }

        @Override
        public void prepare(ScannerSortOperationActivity who) {

        }

        @Override
        public Boolean runInBackground(ScannerSortOperationActivity who, Void... params) {
            int context = who.scannerSdk.initThreadContext();
            for (ScanImage bean : beans) {
                String logInfo = "TrimTask bean:" + bean.getLocalId() + "  ================ detect";
                if (bean.isEnhanceFinished()) {
                    // do nothing
                } else {
                    int src = who.scannerSdk.decodeImageS(bean.getOriginPath());
                    // A page whose original cannot be decoded is skipped before ratio calculation
                    // and before the 272 message, so it is not redrawn by this pass.
                    if (src == 0) {
                        continue;
                    }
                    // Crop bounds are used only when the page is marked as cropped and has stored
                    // bounds; otherwise the original's full image size is passed, so the trim
                    // keeps the whole image.
                    int ret = who.scannerSdk.trimImage(context, src, (bean.isCrop()) ? ((bean.getViewCropBounds() != null)
                            ? ScanRecordHelper.parseIntArray(bean.getViewCropBounds()) : FileUtils.getImageSize(bean.getOriginPath()))
                            : FileUtils.getImageSize(bean.getOriginPath()), 0);
                    // The trim file is saved at quality 100 before enhancement modifies the
                    // decoded image, so later filter changes in enhanceImageAt can restart from
                    // it.
                    who.scannerSdk.saveImage(src, bean.getTrimPath(), 100);
                    who.scannerSdk.enhanceImage(context, src, 17);
                    who.scannerSdk.saveImage(src, bean.getEnhancePath(), 80);
                    bean.setEnhance(17);
                    who.scannerSdk.releaseImage(src);
                    // After enhancement the bean records the applied code, an update type of 2,
                    // the size of the enhance file and the finished flag, so later detect or trim
                    // runs skip it.
                    bean.setUpdate_type(2);
                    bean.setPic_size(FileUtils.getFileSizeOf(bean.getEnhancePath()));
                    bean.setEnhanceFinished(true);
                }
                ScanUtils.computeWidthHeightRatio(bean);
                // The redraw message is sent even for pages that were already finished, because
                // their ratio was just recomputed.
                Message uiMessage = who.uiHandler.obtainMessage();
                uiMessage.what = 272;
                uiMessage.obj = bean;
                who.uiHandler.sendMessage(uiMessage);
            }
            who.scannerSdk.destroyContext(context);
            return true;
        }

        @Override
        public void finish(ScannerSortOperationActivity who, Boolean result) {
            who.loadingDialog.dismiss();
            // In forward order the last page is selected and kept in view; in reverse order
            // reserve false selects the last list index and scrolls to row 0, which shows the same
            // newest page at the top.
            if (!who.operationData.isReverse()) {
                who.currentPosition = who.thumbnailAdapter.data.size() - 1;
                who.refreshViewMode(false, true);
            } else {
                who.refreshViewMode(false, false);
            }
            boolean autoFinish = who.operationData.isAutoFinish();
            if (!autoFinish) {
                // The sort guide is shown only while the per-user preference is still true and no
                // guide controller exists yet; the preference is read here but not changed.
                boolean isFirstShow = (boolean) FileUtils.getPreference("isFirst_Show_Sort_Guide_" + AppUtils.loadUserId(), true);
                if (isFirstShow) {
                    if (who.guideDialog == null) {
                        who.guideDialog = NewbieGuide.with(who).setOnGuideChangedListener(new GuideRunnable(who)).addGuidePage(GuidePage.newInstance().addHighLight(who.moreButton, HighLight.Shape.CIRCLE).setBackgroundColor(Color.parseColor("#B3000000")).setEverywhereCancelable(false).setLayoutRes(R.layout.cls_image_sort_mask)).setLabel("guideScan03").alwaysShow(true).build();
                        who.guideDialog.show();
                    }
                }
            } else {
                // When the params ask for auto finish, the finish step is posted 150 ms later
                // through CropFinishRunnable instead of waiting for a tap.
                who.uiHandler.postDelayed(new CropFinishRunnable(this, who), 150);
            }
        }
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        // The branch is chosen by the item type's ordinal. Rotate, crop and delete each act on
        // currentPosition, and the replace branch opens the replace screen.
        switch (item.type.ordinal()) {
            case 10:
                rotateCurrentPage();
                break;
            case 0:
                cropItem(currentPosition);
                break;
            case 2:
                deleteItem(currentPosition);
                break;
            case 9:
                // 替换
                EditParams dto = new EditParams(operationData.getTaskType(), operationData.getExpType(), EditParams.DealType.TAKING_REPLACE_PHOTO);
                ScanFileRecord exportTask = new ScanFileRecord();
                exportTask.setLocal_id(operationData.getList().get(0).getTaskId());
                dto.setTask(exportTask);
                operationData.setPosition(currentPosition);
                dto.setOriginalDealDTO(operationData);
                Intent intent = new Intent(context, ScannerReplaceActivity.class);
                intent.putExtra("data", dto);
                startActivity(intent);
                break;
        }
    }

    /**
     * modeChanged flips between vertical and horizontal mode before anything is drawn. reserve
     * keeps currentPosition and scrolls to it; otherwise the position is reset and the list
     * scrolls to the start. Each adapter is built and wired only once, and later calls only hand
     * it fresh data.
     */
    public void refreshViewMode(boolean modeChanged, boolean reserve) {
        if (modeChanged) {
            verticalMode = !verticalMode;
        }
        if (verticalMode) {
            if (thumbnailAdapter == null) {
                thumbnailAdapter = new SortController(this, getDisplayList(), operationData.isReverse(), this);
                View view = createAddItemView(true);
                LinearLayout headerLayout = thumbnailAdapter.headerLayout;
                // If the adapter already has a header child, the add-page view replaces the one at
                // index 0 instead of adding a second header.
                if (headerLayout != null && headerLayout.getChildCount() > 0) {
                    thumbnailAdapter.headerLayout.removeViewAt(0);
                    thumbnailAdapter.headerLayout.addView(view, 0);
                } else {
                    thumbnailAdapter.addHeaderView(view, 0, LinearLayout.VERTICAL);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(thumbnailAdapter);
                ItemTouchCallback callback = new ItemTouchCallback(thumbnailAdapter);
                ItemTouchHelper helper = new ItemTouchHelper(callback);
                // Dragging is attached only once, here; rows are dragged by the photo view and
                // moves are reported to dragCallback.
                helper.attachToRecyclerView(recyclerView);
                thumbnailAdapter.enableDrag(helper, R.id.iv_photo, true);
                thumbnailAdapter.dragCallback = dragCallback;
            } else {
                // The reverse flag must be updated together with the data, because getDisplayList
                // returns a reversed copy when it is set.
                thumbnailAdapter.reversed = operationData.isReverse();
                thumbnailAdapter.setNewData(getDisplayList());
            }
            if (reserve) {
                int position = currentPosition;
                // currentPosition indexes the original list, so in reverse order it is mirrored
                // for the display; with 5 pages and position 1 the list scrolls to row 3.
                if (operationData.isReverse()) {
                    position = operationData.getList().size() - 1 - currentPosition;
                }
                recyclerView.scrollToPosition(position);
            } else {
                // Without reserve the selection is set to the page shown first: the last list
                // index when reversed, index 0 otherwise, while the list scrolls to row 0 in both
                // cases.
                if (operationData.isReverse()) {
                    currentPosition = operationData.getList().size() - 1;
                } else {
                    currentPosition = 0;
                }
                recyclerView.scrollToPosition(0);
            }
            verticalPreviewLayout.setVisibility(View.VISIBLE);
            horizontalPreviewLayout.setVisibility(View.GONE);
        } else {
            if (previewAdapter == null) {
                previewAdapter = new PreviewAdapter2(R.layout.cls_item_single_preview, operationData.getList(), context);
                previewAdapter.clickListener = this;
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                previewRecyclerView.setLayoutManager(layoutManager);
                previewRecyclerView.setAdapter(previewAdapter);
                snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(previewRecyclerView);
                // When scrolling settles, the page snapped to the center becomes currentPosition,
                // so swiping and the page buttons keep the same index.
                previewRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        View centerView = snapHelper.findSnapView(layoutManager);
                        if (centerView == null) {
                            return;
                        }
                        int position = layoutManager.getPosition(centerView);
                        currentPosition = position;
                        refreshPageIndicator();
                    }
                });
                View view = createAddItemView(false);
                // The add-page view is added as the pager's header at index -1, with the same
                // click target as the vertical one.
                previewAdapter.addHeaderView(view, -1, LinearLayout.VERTICAL);
                ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_replace, getString(R.string.cls_replace), OperationBarView.OperationType.REPLACE));
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_rotate, getString(R.string.cls_rotate), OperationBarView.OperationType.ROTATE));
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_crop, getString(R.string.cls_crop), OperationBarView.OperationType.CROP));
                items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete, getString(R.string.scanner_del), OperationBarView.OperationType.DELETE));
                operationBar.items = items;
                operationBar.listener = this;
                operationBar.items = items;
                operationBar.refreshItems();
            } else {
                previewAdapter.setNewData(operationData.getList());
            }
            if (reserve) {
                previewRecyclerView.scrollToPosition(currentPosition);
            } else {
                // In horizontal mode a reset always returns to index 0, whatever the sort
                // direction.
                currentPosition = 0;
                previewRecyclerView.scrollToPosition(currentPosition);
            }
            refreshPageIndicator();
            horizontalPreviewLayout.setVisibility(View.VISIBLE);
            verticalPreviewLayout.setVisibility(View.GONE);
        }
        moreButton.setImageResource(verticalMode ? R.mipmap.cls_sort_horizontal : R.mipmap.cls_sort_vertical);
    }

    /**
     * Refreshes the horizontal pager controls from currentPosition and the adapter's size, and
     * does nothing before the pager adapter exists.
     */
    public final void refreshPageIndicator() {
        if (previewAdapter == null) {
            return;
        }
        int size = previewAdapter.data.size();
        // The counter is capped at the size, so with 3 pages position 0 shows "1/3" and position 3
        // also shows "3/3".
        indicatorText.setText(String.format("%s/%s", Math.min(currentPosition + 1, size), size));
        List<OperationBarView.OperationItem> items = operationBar.getData();
        if (items != null) {
            for (OperationBarView.OperationItem item : items) {
                // When currentPosition equals the size, which is one step past the last page, all
                // bar items are disabled and the edit button is hidden because there is no page to
                // act on.
                item.enabled = currentPosition != size;
            }
            operationBar.refreshItems();
        }
        editButton.setVisibility(currentPosition == size ? View.GONE : View.VISIBLE);
        // The previous button is dimmed at position 0, and the next button is dimmed only once the
        // position reaches the size, so it stays bright on the last page itself.
        if (currentPosition > 0) {
            prePageButton.setAlpha(1f);
        } else {
            prePageButton.setAlpha(0.5f);
        }
        if (currentPosition < size) {
            nextPageButton.setAlpha(1f);
        } else {
            nextPageButton.setAlpha(0.5f);
        }
    }

    /**
     * Builds the add-page tile for either list. The vertical version is a 173dp card with 15dp
     * side and bottom margins, and the horizontal version fills a pager page with a larger icon
     * and 21sp text.
     */
    public final View createAddItemView(boolean verticalMode) {
        View view = LayoutInflater.from(this).inflate(R.layout.cls_module_sort_add, null, false);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        LinearLayout.LayoutParams layoutParams;
        if (verticalMode) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FileUtils.dpToPxRounded(173));
            layoutParams.leftMargin = FileUtils.dpToPxRounded(15);
            layoutParams.rightMargin = FileUtils.dpToPxRounded(15);
            layoutParams.bottomMargin = FileUtils.dpToPxRounded(15);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = FileUtils.dpToPxRounded(25);
            layoutParams.leftMargin = FileUtils.dpToPxRounded(24);
            layoutParams.rightMargin = FileUtils.dpToPxRounded(24);
            layoutParams.bottomMargin = FileUtils.dpToPxRounded(52);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = FileUtils.dpToPxRounded(88);
            iconView.setLayoutParams(params);
            textView.setTextSize(21);
        }
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile performs a click on the photo layout, so it goes through onClick's
                // debounce and processing checks and ends in onBackPressed.
                photoLayout.callOnClick();
            }
        });
        return view;
    }

    /**
     * Main-thread handler for the pipeline. It holds the activity weakly and dereferences it for
     * each message without a null check.
     */
    public static final class UiHandler extends Handler {

        public final WeakReference<ScannerSortOperationActivity> activityRef;

        public UiHandler(ScannerSortOperationActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    // Message 256 carries the what value forwarded from cropHandler. Zero starts
                    // border detection, and any other value closes the loading dialog and shows an
                    // enhancement setup failure toast.
                    int result = (int) msg.obj;
                    if (result == 0) {
                        activityRef.get().startDetectBorder();
                    } else {
                        activityRef.get().loadingDialog.dismiss();
                        ToastUtils2.showToast("图片增强初始化失败");
                    }
                    break;
                case 272:
                    // Message 272 carries one processed page; the page is found by indexOf in each
                    // adapter's data and only that row is redrawn, and pages not present in an
                    // adapter are skipped.
                    ScanImage itemBean = (ScanImage) msg.obj;
                    if (itemBean == null) {
                        return;
                    }
                    if (activityRef.get().thumbnailAdapter != null) {
                        int position = activityRef.get().thumbnailAdapter.data.indexOf(itemBean);
                        if (position != -1) {
                            activityRef.get().thumbnailAdapter.notifyItemChanged(position);
                        }
                    }
                    if (activityRef.get().previewAdapter != null) {
                        int position = activityRef.get().previewAdapter.data.indexOf(itemBean);
                        if (position != -1) {
                            activityRef.get().previewAdapter.notifyItemChanged(position);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Bridges the crop thread to the UI thread: each message's what becomes the object of a new
     * 256 message. Returning false lets the handler's own handleMessage run afterwards.
     */
    public class CropMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Message uiMessage = Message.obtain();
            uiMessage.what = 256;
            uiMessage.obj = msg.what;
            uiHandler.sendMessage(uiMessage);
            return false;
        }

    }

    public void hideAiLoading() {
        aiAnalyseLoadingView.setVisibility(View.GONE);
    }

    /**
     * Opens the spreadsheet preview for the task field, hides the OCR overlay and closes this
     * screen. The next two methods follow the same pattern for text and document previews.
     */
    public void openExcelPreview(List<ScanImage> images, ExcelRecordEntity entity, boolean vipService) {
        ExcelPreviewActivity.start(this, entity, task, vipService, true, task.getName(),
                (ArrayList<ScanImage>) images, true);
        ocrLoadingView.hide();
        finish();
    }

    /**
     * The task's name is passed as the directory argument of the text preview.
     */
    public void openTextPreview(List<ScanImage> images, boolean vipService) {
        String directory = task.getName();

        TextPreviewActivity.start(this, true, 0, task, vipService
                , true, directory, (ArrayList<ScanImage>) images, true);
        ocrLoadingView.hide();
        finish();
    }

    public void openWordPreview(List<ScanImage> images, ScanWordTask record, boolean vipService) {
        String directory = task.getName();
        WordPreviewActivity.launch(this, record, task, vipService, true, directory, (ArrayList<ScanImage>) images, true);
        ocrLoadingView.hide();
        finish();
    }

    public void openTranslateOrPreview(String translateContent, String sourceLanguage) {
        // Without both translated text and a source language the task opens in the plain preview,
        // with its auto flag set only when the task is both updated and uploaded; otherwise the
        // translation screen is opened, and in both cases this screen finishes.
        if ((TextUtils.isEmpty(translateContent) || TextUtils.isEmpty(sourceLanguage))) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", task);
            bundle.putSerializable("isAuto", task.getUpdate() && task.getIsUpload());
            AppUtils.startActivity(this, ScannerPreviewActivity.class, bundle);
        } else {
            ScannerTranslateActivity.start(this, translateContent, sourceLanguage, task, operationData.getTranslateFlag(), true);
        }
        finish();
    }

    /**
     * Sends the finished pages and the task options, including the current sort direction, to the
     * preview screen as separate extras and then finishes.
     */
    public void openPreview(ArrayList<ScanImage> images, boolean upload, String tagUuIdString, boolean fromTaskType) {
        Intent intent = new Intent(this, ScannerPreviewActivity.class);
        intent.putExtra("taskName", operationData.getTaskName());
        intent.putExtra("resultPhotos", images);
        intent.putExtra("isUpload", upload);
        intent.putExtra("isAuto", fromTaskType);
        intent.putExtra("expType", operationData.getExpType());
        intent.putExtra("mode", operationData.getTaskType());
        intent.putExtra("translateFlag", operationData.getTranslateFlag());
        intent.putExtra("isReverse", operationData.isReverse());
        intent.putExtra("tagIds", tagUuIdString);
        startActivity(intent);
        finish();
    }

    public final DragCallback dragCallback = new DragCallback() {

        @Override
        public void onSelected(RecyclerView.ViewHolder holder, int pos) {
            holder.itemView.setScaleX(1.1f);
            holder.itemView.setScaleY(1.1f);
            holder.itemView.setAlpha(0.7f);
            holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }

        @Override
        public void onMove(RecyclerView.ViewHolder source, int fromPosition, RecyclerView.ViewHolder target, int toPosition) {
            // 倒序显示时同步交换原始列表
            if (operationData.isReverse()) {
                fromPosition = operationData.getList().size() - 1 - fromPosition;
                toPosition = operationData.getList().size() - 1 - toPosition;
                if (isPositionValid(ScannerSortOperationActivity.this, fromPosition) && isPositionValid(ScannerSortOperationActivity.this, toPosition)) {
                    // Worked case: 5 pages reversed, dragging display row 0 to row 2 gives
                    // original 4 to 2, so it swaps 4 with 3 and then 3 with 2, moving the page
                    // down two places while the others keep their order.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(operationData.getList(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(operationData.getList(), i, i - 1);
                        }
                    }
                }
            }
        }

        @Override
        public void onClear(RecyclerView.ViewHolder holder, int pos) {
            holder.itemView.setScaleX(1f);
            holder.itemView.setScaleY(1f);
            holder.itemView.setAlpha(1);
            // The row's look is restored at once, but the full redraw is posted to run after the
            // drag callback returns, not from inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    thumbnailAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * True only for an index inside operationData's list; for an empty list every index fails.
     */
    public static boolean isPositionValid(ScannerSortOperationActivity activity, int pos) {
        return pos >= 0 && pos < activity.operationData.getList().size();
    }

    /**
     * In forward order this returns operationData's own list, so adapter changes write straight
     * into the params. In reverse order it returns a reversed copy, and changes must be mirrored
     * back, as onMove and deleteItem do.
     */
    public final ArrayList<ScanImage> getDisplayList() {
        if (!operationData.isReverse()) {
            return operationData.getList();
        }
        ArrayList<ScanImage> newList = new ArrayList<>(operationData.getList());
        Collections.reverse(newList);
        return newList;
    }

    public final void rotateCurrentPage() {
        // The page is chosen when this is called, rotated by -90 degrees on an IO thread, and the
        // pager row at currentPosition is redrawn on the main thread.
        Observable.just(operationData.getList().get(currentPosition)).subscribeOn(Schedulers.io()).map(photoBean -> rotateBean(photoBean)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadingDialog.show(getString(R.string.cls_processing));
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (previewAdapter != null) {
                            previewAdapter.notifyItemChanged(currentPosition);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    private Boolean rotateBean(ScanImage photoBean) {
        ScanUtils.rotateImage(scannerSdk, photoBean, -90);
        return true;
    }

    public final void refreshTitleAndCount() {
        if (operationData == null) {
            return;
        }
        // The counter reads the list size in the "共N页" format, so it must be refreshed after each
        // deletion.
        pageCountText.setText("共" + operationData.getList().size() + "页");
        // The sort button shows the forward-named string when the list is reversed and the
        // reverse-named string otherwise, the order a tap would switch to.
        if (operationData.isReverse()) {
            sortTypeText.setText(FileUtils.getStringById(R.string.cls_scanner_task_forward));
        } else {
            sortTypeText.setText(FileUtils.getStringById(R.string.cls_scanner_task_reverse));
        }
    }

    public void cropItem(int position) {
        ScanImage bean = operationData.getList().get(position);
        // Pages with graffiti need confirmation first, using the crop-loses-graffiti message;
        // confirming or a page without graffiti stores the page as the params' bean, marks the
        // params as a sort operation, and opens the single-page crop screen.
        if (bean.getIsGraffiti()) {
            Dialog dialog = confirmDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            confirmDialog = new CheckBoxTipDialog(this);
            confirmDialog.title = context.getString(R.string.cls_grffiti_loss_crop_tips);
            confirmDialog.checkBoxVisible = false;
            confirmDialog.cancelText = "取消";
            confirmDialog.confirmText = "确认";
            confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                @Override
                public void onConfirm(boolean isCheck) {
                    operationData.setBean(bean);
                    operationData.setSortOperation(true);
                    SingleCropActivity.start(context, operationData);
                }

                @Override
                public void onCancel(boolean isCheck) {
                }
            };
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            operationData.setBean(bean);
            operationData.setSortOperation(true);
            SingleCropActivity.start(this, operationData);
        }
    }

    /**
     * The position is captured when the dialog is built, and the confirm handler later removes
     * that index. When only one page is left the prompt asks whether to delete it and shoot again.
     */
    public void deleteItem(int position) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        String title = "确认删除这张图片吗？";
        if (operationData.getList().size() == 1) {
            title = "这是最后一张图片了，是否删除后重新拍摄？";
        }
        confirmDialog = new CheckBoxTipDialog(context);
        confirmDialog.cancelText = "取消";
        confirmDialog.confirmText = "确认";
        confirmDialog.checkBoxVisible = false;
        confirmDialog.title = title;
        confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
            @Override
            public void onConfirm(boolean isCheck) {
                ScanImage photoBean = operationData.getList().get(position);
                AbstractDao dao = DataManager2.session.bitmapBeanCacheDao;
                // Cached rows with the same local id are deleted one by one before the page leaves
                // the list; the query is run once to test for results and again to iterate them.
                QueryBuilder qb = dao.queryBuilder().where(BitmapBeanCacheDao.Properties.LocalId.eq(photoBean.getLocalId()));
                if (!qb.list().isEmpty()) {
                    ScanPicture itemEntity = null;
                    for (Iterator iterator = qb.list().iterator(); iterator.hasNext(); ) {
                        itemEntity = (ScanPicture) iterator.next();
                        dao.delete(itemEntity);
                    }
                }
                operationData.getList().remove(position);
                if (thumbnailAdapter != null) {
                    // In reverse order the thumbnail data is a separate copy, so the page is found
                    // there by identity and removed as well; in forward order removing it from
                    // operationData already removed it from the adapter's data.
                    if (operationData.isReverse()) {
                        int index = thumbnailAdapter.data.indexOf(photoBean);
                        thumbnailAdapter.notifyItemRemoved(index);
                        thumbnailAdapter.data.remove(index);
                    } else {
                        thumbnailAdapter.notifyItemRemoved(position);
                    }
                    thumbnailAdapter.notifyDataSetChanged();
                }
                if (previewAdapter != null) {
                    previewAdapter.notifyItemRemoved(position);
                    previewAdapter.notifyDataSetChanged();
                }
                // Deleting the last page resets the task name to a generated display name and
                // leaves through onBackPressed; otherwise the counter and the pager indicator are
                // refreshed.
                if (operationData.getList().size() == 0) {
                    operationData.setTaskName(ScanRecordHelper.buildDisplayName(operationData.getTaskType(), operationData.getExpType()));
                    onBackPressed();
                } else {
                    refreshTitleAndCount();
                    refreshPageIndicator();
                }
            }

            @Override
            public void onCancel(boolean isCheck) {
            }
        };
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    public void onColorFilterClick(View v) {
        // If any page has graffiti, applying a filter needs confirmation, because enhanceImageAt
        // clears the graffiti flag on every page.
        boolean contains = false;
        for (ScanImage entity : operationData.getList()) {
            if (entity.getIsGraffiti()) {
                contains = true;
                break;
            }
        }
        if (contains) {
            Dialog confirmDialog = this.confirmDialog;
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            this.confirmDialog = new CheckBoxTipDialog(this);
            this.confirmDialog.title = context.getString(R.string.cls_grffiti_loss_enhance_tips);
            this.confirmDialog.checkBoxVisible = false;
            this.confirmDialog.cancelText = "取消";
            this.confirmDialog.confirmText = "确认";
            this.confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                @Override
                public void onConfirm(boolean isCheck) {
                    if (v.getId() == R.id.rl_original) { // 原图
                        enhance(-1);
                    } else if (v.getId() == R.id.rl_light) { // 点亮
                        enhance(15);
                    } else if (v.getId() == R.id.rl_enhance) { // 增强
                        enhance(17);
                    } else if (v.getId() == R.id.rl_grey) { // 灰度
                        enhance(10);
                    } else if (v.getId() == R.id.rl_black_white) { // 黑白
                        enhance(16);
                    }
                    if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
                        colorFilterPopup.dismiss();
                    }
                }

                @Override
                public void onCancel(boolean isCheck) {
                    if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
                        colorFilterPopup.dismiss();
                    }
                }
            };
            this.confirmDialog.setCancelable(false);
            this.confirmDialog.show();
        } else {
            if (v.getId() == R.id.rl_original) { // 原图
                enhance(-1);
            } else if (v.getId() == R.id.rl_light) { // 点亮
                enhance(15);
            } else if (v.getId() == R.id.rl_enhance) { // 增强
                enhance(17);
            } else if (v.getId() == R.id.rl_grey) { // 灰度
                enhance(10);
            } else if (v.getId() == R.id.rl_black_white) { // 黑白
                enhance(16);
            }
            if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
                colorFilterPopup.dismiss();
            }
        }
    }

    /**
     * Rebuilds one page's enhance file from its trim file, not from the previous enhance output,
     * so repeated filter changes do not stack. It uses its own SDK thread context and records the
     * filter code and cleared graffiti flag on the bean.
     */
    private Integer enhanceImageAt(int colorFilter, Integer position) {
        String.valueOf(position);
        ScanImage bean = operationData.getList().get(position);
        int context = scannerSdk.initThreadContext();
        int src = scannerSdk.decodeImageS(bean.getTrimPath());
        scannerSdk.enhanceImage(context, src, colorFilter);
        bean.setEnhance(colorFilter);
        bean.setIsGraffiti(false);
        scannerSdk.saveImage(src, bean.getEnhancePath(), 80);
        scannerSdk.releaseImage(src);
        scannerSdk.destroyContext(context);
        return position;
    }

    public void showAIAnalyseLoading() {
    }

    /**
     * Hides the AI loading overlay and opens the AI analysis screen for the task record. The
     * smart-dialog function opens the dialog view and every other function the professional
     * analysis view, and this screen finishes.
     */
    public void openAiAnalyse(ScanTaskRecord scanTaskRecord, String taskName, String currentString, int pageNum
            , AiFunction type) {
        hideAiLoading();
        AIAnalyseActivity.ShowType showType = AIAnalyseActivity.ShowType.PROFESSIONAL_AI_ANALYSE;
        if (type == AiFunction.SMART_DIALOG) {
            showType = AIAnalyseActivity.ShowType.SMART_DIALOG;
        }
        AIAnalyseActivity.Companion.startWithTask(this, scanTaskRecord, taskName, currentString, pageNum, type,
                RecordType.WORD_RECORD, true, showType);
        finish();
    }
}
