/*
 * Runs the scanner home screen. It lists stored scan records, filtered by the search text, the
 * selected tag and the sort order, under a strip of tag tabs. ScannerPresenter does the loading
 * and calls back into showTasks and hideLoading3. onPreInit wires the views, and initViews
 * restores the saved sort order and offers to resume an unfinished scan. onResume reloads the
 * local list and tags, queries the server and enqueues image and report syncs. Each scan entry
 * sets featureIndex and goes through startDocumentScan, which needs camera permission (request
 * 103). Sharing a row stores pendingTask and goes through the request-102 branch of
 * onPermissionsGranted into exportTask or a ShareExportDialog.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.AiFunction;
import app.scanner.ApiConfig;
import app.scanner.AppConfig;
import app.scanner.AppPopupCallback;
import app.scanner.AppPopupConfig;
import app.scanner.AppPopupType;
import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.BaseQuickAdapter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.CloudScannerActivityCallback;
import app.scanner.ExportDialog;
import app.scanner.EmptyHolder;

import app.scanner.ExportPdfAction;
import app.scanner.FeedbackType2;
import app.scanner.ImageGroup;
import app.scanner.KeyboardObserver;
import app.scanner.KeyboardUtils;
import app.scanner.LoadErrorListener;
import app.scanner.DataManager2;
import app.scanner.LoginCallback;
import app.scanner.MainActivityCallback;
import app.scanner.MainActivityListener;
import app.scanner.MainListAdapter;
import app.scanner.OcrApi;
import app.scanner.PageQuery;
import app.scanner.PdfExporter;
import app.scanner.PopupDialog;
import app.scanner.ReportEvent;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanPicture;
import app.scanner.ScanReportSync;
import app.scanner.ScannerCallbacks;
import app.scanner.ScannerPresenter;
import app.scanner.ScannerSdkHelper;
import app.scanner.SharePopup;
import app.scanner.ShareExportDialog;
import app.scanner.SimpleTextWatcher;
import app.scanner.SortDialog;
import app.scanner.SyncManager;
import app.scanner.TagEntity;
import app.scanner.ToastUtils2;
import app.scanner.WebLinkSpan;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;
import cn.evledex.cloudscanner.view.ScannerTabStrib;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

/**
 * Handles view clicks itself and follows the app bar's collapse offset; the offset listener is
 * attached in onResume and removed in onPause, so it only runs while the screen is resumed.
 */
public class CloudScannerMainActivity extends BaseActivity2<BasePresenter> implements View.OnClickListener, AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
    /**
     * Root content view; the global-layout listener measures it to centre the user guide, and the
     * tag popup is shown over it.
     */
    public View contentView;
    /**
     * Set once the cloud list has been loaded, so later reloads may ask from the stored update
     * time.
     */
    public boolean hasLoadedList;
    public AppBarLayout appBarLayout;
    public ConstraintLayout takePhotoLayout;
    public Toolbar searchToolbar;
    public NestedScrollView userGuideScroll, searchEmptyScroll;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MainListAdapter adapter;
    public LinearLayout dataTitleLayout, userGuideLayout;
    public ScannerTabStrib tabView;
    /**
     * customerServiceIcon is the toolbar's ivRightMore view. onPreInit gives it a new image and a
     * click handler but leaves it hidden, and its click builds the feedback URL.
     */
    public ImageView aiNewIcon, scrollTopIcon, expandIcon, chooseIcon, sortView, searchIcon, customerServiceIcon;
    public FrameLayout tabViewParent;
    public SortDialog sortDialog;
    public ScannerCallbacks tagPopup;
    public TextView searchHint;
    public EditText searchEdit;
    public ShareExportDialog exportChooserDialog;
    public ExportDialog progressDialog;
    public SharePopup exportDialog;
    public PopupDialog startupDialog;
    public CheckBoxTipDialog restoreDialog;
    /**
     * Record waiting for storage permission before export; set by a share tap and read by the
     * request-102 branch of onPermissionsGranted.
     */
    public ScanFileRecord pendingTask;
    /**
     * Remaining app bar scroll distance seen at the last offset callback; 0 means fully collapsed,
     * which is when the scroll-to-top icon may show.
     */
    public int lastOffset;
    /**
     * Largest vertical gap seen so far between the top image and the search box; it only grows,
     * because each update takes the max with the old value.
     */
    public int searchOffsetTop = 0;
    /**
     * Sort code 1 to 6, matched to the sort dialog rows in updateSortDialogSelection; it is stored
     * per user and defaults to 1.
     */
    public int sortType;
    public static final int INITIAL_INDEX = 0;
    /**
     * Entry chosen by the last click and read by startDocumentScan: 4 opens the plain scanner, -1
     * restores from cache, and any other value is passed as the "index" extra. It must be set
     * before startDocumentScan runs, because the camera-permission grant (103) calls that method
     * again with whatever value is held.
     */
    public int featureIndex;
    /**
     * Gate on the scroll-to-top icon in onOffsetChanged; when false the icon stays hidden even
     * with the bar collapsed.
     */
    public boolean showScrollTop = true;
    /**
     * When true, openMultiChoose only shows a toast and does not start the multi-select screen.
     */
    public boolean selectionDisabled = false;
    /**
     * First visible list row, recorded each time scrolling changes state and sent to the
     * multi-select screen as "scrollPosition".
     */
    public int firstVisiblePosition;
    public boolean pendingRefresh;
    /**
     * Tags last handed to showTasks; they are the source of the tab titles and of the tag popup's
     * list.
     */
    public ArrayList<TagEntity> tasks = new ArrayList<>();
    /**
     * Position in tasks of the selected tag. showTasks re-derives it from selectedTagId whenever
     * the tag list reloads, so the two stay paired.
     */
    public int selectedTagIndex;
    /**
     * Id of the selected tag, passed to loadLocalTasks by applyFilter; resetTagSelection sets it
     * back to "" along with index 0.
     */
    public String selectedTagId = "";

    @Override
    public BasePresenter createPresenter() {
        return new ScannerPresenter(this);
    }

    @Override
    public int getLayoutId () {
        return R.layout.cls_activity_cloud_scanner_main;
    }

    @Override
    public void initViews() {
        // The sort preference key includes the user id, so each user keeps their own order; with
        // nothing stored it falls back to 1.
        sortType = (int) AppUtils2.getPreference("scanner_main_sort_type_" + AppUtils.loadUserId(), 1);
        // The check for unfinished scans is posted to run 250 ms later on this thread's Handler,
        // after view setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ScanPicture> cacheList = DataManager2.getBitmapCaches();
                    // Cached pictures whose original file is missing or reports zero available
                    // size are dropped, so only pictures that still have a file can trigger the
                    // prompt.
                    Iterator<ScanPicture> iterator = cacheList.iterator();
                    while (iterator.hasNext()) {
                        ScanPicture picture = iterator.next();
                        File file = new File(picture.getOriginPath());
                        if (!file.exists() || AppUtils2.getFileAvailableSize(file) == 0) {
                            iterator.remove();
                            continue;
                        }
                    }
                    // If any cached picture survives, an earlier restore dialog is dismissed and
                    // replaced by a new non-cancelable one; MainActivityCallback handles both
                    // buttons.
                    if (!cacheList.isEmpty()) {
                        if (restoreDialog != null) {
                            restoreDialog.dismiss();
                            restoreDialog = null;
                        }
                        restoreDialog = new CheckBoxTipDialog(CloudScannerMainActivity.this);
                        restoreDialog.checkBoxVisible = false;
                        restoreDialog.title = "检测到您上次还有未完成的扫描任务，需要恢复吗？";
                        restoreDialog.cancelText = "不需要";
                        restoreDialog.cancelColor = Color.parseColor("#000000");
                        restoreDialog.confirmText = "帮我恢复";
                        restoreDialog.confirmColor = Color.parseColor("#ff477bff");
                        restoreDialog.listener = new MainActivityCallback(CloudScannerMainActivity.this);
                        restoreDialog.setCancelable(false);
                        restoreDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 250);
    }

    @Override
    public void onPreInit() {
        // The scanner SDK helper instance is obtained on a new background thread rather than on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScannerSdkHelper.getInstance(CloudScannerMainActivity.this);
            }
        }).start();
        // Status bar tint #CDF7FD is the colour that onOffsetChanged fades in and out as RGB 205,
        // 247, 253.
        AppUtils2.setStatusBarColor(this, Color.parseColor("#CDF7FD"));
        AppUtils2.setStatusBarLightMode(this, true);
        TextView tvTitle = findViewById(R.id.tvTitle);

        // For one specific package the toolbar title text is replaced.
        if (getPackageName().equals("com.chinamobile.qt.partyschool.release")) {
            tvTitle.setText("云扫描");
        }

        contentView = findViewById(R.id.ll_main_content);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.iv_take_photo).setOnClickListener(this);
        findViewById(R.id.iv_search_del).setOnClickListener(this);
        findViewById(R.id.cl_document).setOnClickListener(this);
        findViewById(R.id.cl_ocr).setOnClickListener(this);
        findViewById(R.id.cl_ai_analyse).setOnClickListener(this);
        findViewById(R.id.cl_ocr_form).setOnClickListener(this);
        findViewById(R.id.cl_identity).setOnClickListener(this);
        findViewById(R.id.cl_ocr_translate).setOnClickListener(this);
        findViewById(R.id.cl_ocr_book).setOnClickListener(this);
        findViewById(R.id.cl_feature_list).setOnClickListener(this);
        findViewById(R.id.cl_ocr_word).setOnClickListener(this);
        findViewById(R.id.cl_party_check).setOnClickListener(this);
        // Two packages show the re-login entry in place of the word-OCR entry; every other package
        // shows the reverse.
        if (Objects.equals(getPackageName(), "cn.cmit.smartoffice") || Objects.equals(getPackageName(), "com.chinamobile.qt.partyschool.release")) {
            findViewById(R.id.cl_ocr_word).setVisibility(View.GONE);
            findViewById(R.id.cl_party_check).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cl_ocr_word).setVisibility(View.VISIBLE);
            findViewById(R.id.cl_party_check).setVisibility(View.GONE);
        }

        customerServiceIcon = findViewById(R.id.ivRightMore);
        searchEdit = findViewById(R.id.et_search);
        customerServiceIcon.setImageResource(R.mipmap.cls_customer_service);
        customerServiceIcon.setOnClickListener(this);
        customerServiceIcon.setVisibility(View.GONE);
        takePhotoLayout = findViewById(R.id.iv_take_photo);
        appBarLayout = findViewById(R.id.app_bar_layout);
        userGuideLayout = findViewById(R.id.ll_user_guide);
        searchToolbar = findViewById(R.id.tb_search);
        userGuideScroll = findViewById(R.id.nsv_user_guide);
        searchEmptyScroll = findViewById(R.id.nsv_search_empty);
        dataTitleLayout = findViewById(R.id.ll_data_title);
        tabView = findViewById(R.id.tab_view);
        searchHint = findViewById(R.id.tv_scanner_search);
        searchIcon = findViewById(R.id.iv_scanner_search);
        tabViewParent = findViewById(R.id.fl_tab_view_parent);
        aiNewIcon = findViewById(R.id.iv_new_icon_ai);
        scrollTopIcon = findViewById(R.id.iv_scroll_top);
        scrollTopIcon.setOnClickListener(this);
        expandIcon = findViewById(R.id.scanner_expand);
        expandIcon.setOnClickListener(this);
        chooseIcon = findViewById(R.id.scanner_choose);
        chooseIcon.setOnClickListener(this);
        sortView = findViewById(R.id.scanner_sort);
        sortView.setOnClickListener(this);
        // The AI "new" badge is set here and again on each resume, because startDocumentScan can
        // change its preference in between.
        updateAiNewIcon();
        initList();

        // The indicator string is split into three coloured ranges: characters 0 to 3 grey, 3 to 7
        // blue, and 7 to the end grey. The link span covers only the blue range. For a
        // 10-character string the ranges are [0,3), [3,7) and [7,10). The resource must be at
        // least 7 characters long, or setSpan throws.
        final String indicateText = getString(R.string.scanner_indicate);
        SpannableString text = new SpannableString(indicateText);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#ADAFBB")), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), 3, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#ADAFBB")), 7, indicateText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        final WebLinkSpan span = new WebLinkSpan(this);
        final TextView loginError = findViewById(R.id.tv_scan_link);
        text.setSpan(span, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes taps on the WebLinkSpan range reach the span.
        loginError.setMovementMethod(LinkMovementMethod.getInstance());
        loginError.setText(text);

        tabView.setTabSelectedListener(new MainActivityListener(this));

        // Each text change collapses the app bar when the text is non-empty. It then resets the
        // tag selection, scrolling the tab strip back to the start; that reset already reloads the
        // local list through applyFilter. Last, it reloads the tags for the new text, so one
        // keystroke starts two presenter loads.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    collapseAppBar();
                }
                resetTagSelection(true);
                ((ScannerPresenter) presenter).loadTags(searchEdit.getText().toString());
            }
        });

        searchEdit.setOnFocusChangeListener(this::onSearchFocusChanged);
        // When the keyboard closes with an empty search box, focus is dropped;
        // onSearchFocusChanged then puts the search icon and label back and hides the delete
        // button.
        KeyboardObserver.KeyboardListener keyboardListener = new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardHide(int keyboardHeight) {
                if (TextUtils.isEmpty(searchEdit.getText().toString())){
                    searchEdit.clearFocus();
                    AppUtils.hideKeyboard(CloudScannerMainActivity.this, searchEdit);
                }
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {

            }
        };
        // The observer is created and given its listener, and this method keeps no reference to
        // it.
        new KeyboardObserver(this).listener = keyboardListener;

        // Centres the user guide vertically in the space left between the app bar and the
        // take-photo bar. Example: content 2000 px, app bar 600 px, bar 200 px leaves 1200 px; a
        // 400 px guide gets a top margin of (1200-400)/2 = 400. A guide taller than the space gets
        // 0. The params are set only when the margin changes, because setLayoutParams requests
        // another layout pass and this listener would run again.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (userGuideLayout.getVisibility() == View.VISIBLE) {
                    int contentHeight = contentView.getHeight();
                    int appBarHeight = appBarLayout.getHeight();
                    int takePhotoLayoutHeight = takePhotoLayout.getHeight();
                    int availableHeight = contentHeight - appBarHeight - takePhotoLayoutHeight;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) userGuideLayout.getLayoutParams();
                    int marginTopValue = Math.max(0, (availableHeight - layoutParams.height) / 2);
                    if (layoutParams.topMargin != marginTopValue) {
                        layoutParams.topMargin = marginTopValue;
                        userGuideLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so offset callbacks never stack up across resumes.
        appBarLayout.addOnOffsetChangedListener(this);
        // On resume the local list and tags reload from the current search and tag state, and then
        // the server lists are queried without the user-request flag.
        applyFilter();
        ((ScannerPresenter) presenter).loadTags(searchEdit.getText().toString());
        // 刷新任务列表
        queryTasks(false);
        // 同步图片
        SyncManager syncManager = SyncManager.getInstance();
        // The "main" image group is enqueued while holding the SyncManager's monitor, the same
        // lock refreshData takes.
        ImageGroup group = new ImageGroup("main");
        synchronized (syncManager) {
            syncManager.enqueue(group, false);
        }
        // 扫描文件上报
        ScanReportSync.getInstance().sync(ScanReportSync.SyncType.ALL);
        updateAiNewIcon();
    }

    @Override
    public void onStart() {
        super.onStart();
        // No popup request is sent while the startup dialog is already showing, so returning to
        // the screen does not stack a second one.
        if (startupDialog != null && startupDialog.isShowing()) {
            return;
        }
        // Asks for the popup configuration tied to this screen's event type; AppPopupCallback
        // receives the reply together with the presenter and the request.
        AppPopupConfig request = new AppPopupConfig();
        request.setEvent(AppPopupType.APP_POPUP_ZYSM_INDEX.getType());

        OcrApi.submitRecord(request, new AppPopupCallback((ScannerPresenter) presenter, request));
    }

    private void initList() {
        recyclerView = findViewById(R.id.rv_scanner_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainListAdapter(this, R.layout.cls_item_scanner_main_list, 0);
        View footView = LayoutInflater.from(context).inflate(R.layout.cls_view_no_more_data, recyclerView, false);
        adapter.addHeaderView(footView);
        // Child-view clicks inside rows go to onItemClick, which tells share, preview and
        // multi-select taps apart by view id.
        adapter.onItemChildClickListener = this::onItemClick;
        adapter.onItemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {};
        recyclerView.setAdapter(adapter);
        recyclerView.clearOnScrollListeners();
        // The first visible row is recorded only when the scroll state changes, not on every
        // scrolled frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off because queryTasks asks for a single page of up to 1000 records.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::refreshData);
    }

    /**
     * Pull-to-refresh runs the same two server queries as onResume, but flagged as user-requested,
     * and enqueues image sync under the same lock. The spinner stops when hideLoading3 is called.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        queryTasks(true);
        // 刷新列表执行图片同步
        SyncManager syncManager = SyncManager.getInstance();
        ImageGroup group = new ImageGroup("main");
        synchronized (syncManager) {
            syncManager.enqueue(group, false);
        }
    }

    @Override
    public void hideLoading3() {
        super.hideLoading3();
        // refreshLayout is null until initList runs, so a loading callback that arrives earlier
        // must not touch it.
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
    }

    /**
     * Sends the current search text, selected tag id and sort code to the presenter's local query;
     * the results come back through the presenter, not as a return value.
     */
    public void applyFilter() {
        final String filter = searchEdit.getText().toString();
        ((ScannerPresenter) presenter).loadLocalTasks(filter, selectedTagId, sortType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each scan entry sets its own featureIndex before calling startDocumentScan; for example,
        // cl_ocr sets 5 and cl_ai_analyse sets 3.
        if (id == R.id.iv_photo || id == R.id.iv_take_photo) {
            featureIndex = 4;
            startDocumentScan();
        } else if (id == R.id.cl_document) {
            featureIndex = 4;
            startDocumentScan();
        } else if (id == R.id.cl_ocr) {
            featureIndex = 5;
            startDocumentScan();
        } else if (id == R.id.cl_ai_analyse) {
            featureIndex = 3;
            startDocumentScan();
        } else if (id == R.id.cl_ocr_form) {
            featureIndex = 1;
            startDocumentScan();
        } else if (id == R.id.cl_identity) {
            featureIndex = 6;
            startDocumentScan();
        } else if (id == R.id.cl_ocr_translate) {
            featureIndex = 0;
            startDocumentScan();
        } else if (id == R.id.cl_ocr_book) {
            featureIndex = 7;
            startDocumentScan();
        } else if (id == R.id.cl_ocr_word) {
            featureIndex = 2;
            startDocumentScan();
        } else if (id == R.id.cl_feature_list) {
            startActivity(new Intent(this, CloudScannerFeatureListActivity.class));
        } else if (id == R.id.cl_party_check) {
            // 清除登录信息后重新登录
            ScannerPresenter scannerPresenter = (ScannerPresenter) presenter;
            AppUtils.defaultUserId = "";
            AppUtils2.putPreference("usernameKey", "");
            AppUtils.deviceId = "";
            AppUtils2.putPreference("staffCodeKey", "");
            scannerPresenter.view.showLoading3();
            scannerPresenter.loadData(OcrApi.getService().getLoginUserInfo(), new LoginCallback(scannerPresenter), new LoadErrorListener(scannerPresenter));
        } else if (id == R.id.iv_search_del) {
            // Clearing the text fires the text watcher, so the tag selection resets and the list
            // reloads as well.
            searchEdit.setText("");
            searchEdit.clearFocus();
            KeyboardUtils.hideKeyboard(searchEdit);
        } else if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.iv_scroll_top) {
            // Resets the stored position so a later multi-select opens at the top, then expands
            // the app bar with animation.
            firstVisiblePosition = 0;
            recyclerView.scrollToPosition(firstVisiblePosition);
            appBarLayout.setExpanded(true, true);
        } else if (id == R.id.scanner_expand) {
            // Hides the keyboard before the tag popup opens. The popup is created once and reused.
            InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            if (tagPopup == null) {
                tagPopup = new ScannerCallbacks(this, new CloudScannerActivityCallback(this));
            }
            int[] searchViewPosition = new int[2];
            searchEdit.getLocationInWindow(searchViewPosition);
            // Places the popup's list 10 dp below the search box, in window coordinates less the
            // status bar. Example at 3x density: box top 300 px, height 100 px, 10 dp = 30 px,
            // status bar 72 px gives 358 px.
            int topMargin = searchViewPosition[1] + searchEdit.getHeight() + AppUtils2.dpToPxRounded(10.0F) - AppUtils2.getStatusBarHeight(this);
            ScannerCallbacks popup = tagPopup;
            // The popup gets a fresh copy of the current tags and selection each time it opens.
            popup.tags.clear();
            popup.tags.addAll(tasks);
            popup.selectedIndex = selectedTagIndex;
            ViewGroup.LayoutParams listParams = popup.tagList.getLayoutParams();
            // 标签不少于10个时固定列表高度
            if (tasks.size() >= 10) {
                listParams.height = (int) (AppUtils2.dpToPxRounded(44.0F) * 9.5F);
            } else {
                listParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            popup.tagAdapter.setTags(popup.tags);
            LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) popup.topSpace.getLayoutParams();
            if (marginParams != null) {
                marginParams.height = topMargin;
            }
            if (popup.tagList != null) {
                // Scrolls so the selected tag is in view when the popup opens.
                popup.tagList.scrollToPosition(popup.selectedIndex);
            }

            // Shown at 0,0 over the content; the vertical position comes only from the topSpace
            // height set above.
            tagPopup.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        } else if (id == R.id.scanner_choose) {
            openMultiChoose(-1);
        } else if (id == R.id.scanner_sort) {
            showSortDialog();
        } else if (id == R.id.ivRightMore) {
            // Picks the feedback page's path segment from the package name and writes it into the
            // static AppConfig.feedbackUrl. For one package the segment depends on the app id, and
            // if no id matches, feedbackUrl keeps whatever value it already had.
            StringBuilder url = new StringBuilder();
            String env = AppConfig.baseUrl;
            switch (getPackageName()) {
                case "com.zhongqizhihui.dangjianyun.release":
                    AppConfig.feedbackUrl = ApiConfig.baseUrl + "xhdjzq" + "_feedback/#/homeparam";
                    break;
                case "com.cmri.ercs.yqx":
                    AppConfig.feedbackUrl = ApiConfig.baseUrl + "ydbg" + "_feedback/#/homeparam";
                    break;
                case "cn.cmit.smartoffice":
                    if ("APP_ID_PLACEHOLDER_1".equals(AppUtils.getAppId())) {
                        AppConfig.feedbackUrl = ApiConfig.baseUrl + "xhdj" + "_feedback/#/homeparam";
                    }
                    if ("APP_ID_PLACEHOLDER_2".equals(AppUtils.getAppId())) {
                        AppConfig.feedbackUrl = ApiConfig.baseUrl + "xhdjzq" + "_feedback/#/homeparam";
                    }
                    if ("APP_ID_PLACEHOLDER_3".equals(AppUtils.getAppId())) {
                        AppConfig.feedbackUrl = ApiConfig.baseUrl + "ydbg" + "_feedback/#/homeparam";
                    }
                    break;
                case "com.zhongyizhihui.dangjianyun.release":
                    AppConfig.feedbackUrl = ApiConfig.baseUrl + "xhdj" + "_feedback/#/homeparam";
                    break;
                default:
                    AppConfig.feedbackUrl = ApiConfig.baseUrl + "cmmo" + "_feedback/#/homeparam";
                    break;
            }
            // The final URL is feedbackUrl + "?ticket=" + the current ticket + "&imglist=" + the
            // feedback type code.
            String feedbackUrl = url.append(AppConfig.feedbackUrl)
                    .append("?ticket=")
                    .append(AppUtils.getTicket())
                    .append("&imglist=").append(FeedbackType2.YSM.getFeedbackType())
                    .toString();
            WebViewWithOneTitleActivity.start(this, feedbackUrl);
        }
    }

    /**
     * Without camera permission this returns at once. The check uses request 103, and a later
     * grant calls this method again with featureIndex unchanged. Opening the AI entry (3) stores
     * the per-user flag that hides its badge on the next resume. Index 4 opens the scanner with no
     * extras, -1 adds fromCacheRestore, and any other index is sent along with the AI analyse
     * type.
     */
    public void startDocumentScan() {
        if (!checkCameraPermission(R.string.cls_permission_request, R.string.cls_permission_request_camera, 103, null)) {
            return;
        }
        if (featureIndex == 3) {
            AppUtils2.putPreference("XXX_INDEX_AI_ANALYSE_NEW_" + AppUtils.loadUserId(), true);
        }
        if (featureIndex == 4) {
            Intent intent = new Intent(this, ScannerDocumentActivity.class);
            startActivity(intent);
        } else if (featureIndex == -1) {
            Intent intent = new Intent(this, ScannerDocumentActivity.class);
            intent.putExtra("fromCacheRestore", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ScannerDocumentActivity.class);
            intent.putExtra("index", featureIndex);
            intent.putExtra("aiAnalyseType", AiFunction.SMART_DIALOG);
            startActivity(intent);
        }
    }

    public void collapseAppBar() {
        // Collapses without animation, so the list is in view at once while the user types.
        appBarLayout.setExpanded(false, false);
    }

    /**
     * Clears the tag filter and reloads the local list; scrollToTop also moves the tab strip back
     * to its start.
     */
    private void resetTagSelection(boolean scrollToTop) {
        selectedTagIndex = 0;
        selectedTagId = "";
        if (scrollToTop) {
            tabView.scrollTo(0, 0);
        }
        applyFilter();
    }

    private void updateAiNewIcon() {
        // The badge is made INVISIBLE rather than GONE once the per-user flag is true, so it keeps
        // its space in the layout.
        aiNewIcon.setVisibility((boolean) AppUtils2.getPreference("XXX_INDEX_AI_ANALYSE_NEW_" + AppUtils.loadUserId(), false) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Images are looked up by the local id for editable records and by the server task id
     * otherwise. A null list hands the record to the presenter to load its files, and no dialog
     * opens. Pages are sorted by ascending index so exports keep page order. Any page without an
     * enhanced image path stops the export with the syncing toast.
     */
    public void exportTask(final ScanFileRecord task) {
        if (task == null) return;

        List<ScanImage> list = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getEditAble() ? task.getLocal_id() : task.getTask_id());
        if (list == null) {
            ((ScannerPresenter) presenter).loadTaskFiles(task);
            return;
        }
        Collections.sort(list, (leftImage, rightImage) -> Integer.compare(leftImage.getIndex(), rightImage.getIndex()));
        for (ScanImage scanImage : list) {
            if (TextUtils.isEmpty(scanImage.getEnhancePath())) {
                ToastUtils2.showBottomToast(getString(R.string.syncing_tip));
                return;
            }
        }

        // The effectively-final copy lets the listener lambdas capture the sorted list.
        final List<ScanImage> finalList = list;
        // A chooser that is still open is dismissed before the field is replaced, so only one
        // shows at a time.
        if (exportChooserDialog != null) {
            exportChooserDialog.dismiss();
        }
        exportChooserDialog = new ShareExportDialog(this, new ShareExportDialog.ExportListener() {
            @Override
            public void onExportSelected(SharePopup.FileType2 type, int sizeMode) {
                PdfExporter.setSizeMode(sizeMode);
                // Branches on the enum's ordinal, so reordering FileType2's constants changes
                // which export runs. 0 makes a PDF in cache, 1 a PDF with an empty password
                // string, 2 shares the scaled page images directly, 3 builds long images, and 4
                // opens the page export dialog.
                switch (type.ordinal()) {
                    case 0:
                        loadingDialog.show(getString(R.string.cls_export_pdf_loading));
                        PdfExporter.exportTaskToCache(task, task.getName(), finalList, paths -> showPdfResult(task, paths));
                        break;

                    case 1:
                        PdfExporter.exportPdfWithPassword(CloudScannerMainActivity.this, loadingDialog, task, task.getName(), finalList, "",
                                paths -> showFileResult(task, type, paths));
                        break;

                    case 2:
                        // Collects only pages that have a non-empty enhanced path.
                        List<String> paths = new ArrayList<>();
                        for (ScanImage image : finalList) {
                            if (image.getEnhancePath() != null && !image.getEnhancePath().equals("")) {
                                paths.add(image.getEnhancePath());
                            }
                        }
                        if (exportDialog != null) {
                            exportDialog.dismiss();
                        }
                        exportDialog = PdfExporter.showShareDialog(CloudScannerMainActivity.this, task.getName(),
                                SharePopup.FileType2.MULTI_IMAGE, PdfExporter.scaleImages(paths, sizeMode, false), false);
                        break;

                    case 3:
                        loadingDialog.show(getString(R.string.cls_export_long_image_loading));
                        PdfExporter.exportTaskPages(task, finalList, null, images -> showLongImageResult(task, sizeMode, images));
                        break;

                    case 4:
                        // The old export progress dialog is released before a new one takes the
                        // field, and onDestroy releases whichever one is left.
                        if (progressDialog != null) {
                            progressDialog.release();
                        }
                        progressDialog = PdfExporter.showExportDialogForPages(CloudScannerMainActivity.this, task.getName(), task.getTask_id(), finalList);
                        break;
                }
            }

            // Closes the loading dialog. No images gives the error toast; otherwise the long
            // images are scaled with the long-image flag true, where the multi-image share passes
            // false.
            private void showLongImageResult(ScanFileRecord task, int sizeMode, List images) {
                loadingDialog.dismiss();
                if (images.size() > 0) {
                    if (exportDialog != null) {
                        exportDialog.dismiss();
                    }
                    exportDialog = PdfExporter.showShareDialog(CloudScannerMainActivity.this, task.getName(), 
                            SharePopup.FileType2.LONG_IMAGE, PdfExporter.scaleImages(images, sizeMode, true), false);
                } else {
                    ToastUtils2.showBottomToast(getString(R.string.cls_export_long_image_error));
                }
            }

            // Closes the loading dialog and shares the PDF paths, or shows the PDF error toast
            // when none were produced.
            private void showPdfResult(ScanFileRecord task, List paths) {
                loadingDialog.dismiss();
                if (paths.size() > 0) {
                    if (exportDialog != null) {
                        exportDialog.dismiss();
                    }
                    exportDialog = PdfExporter.showShareDialog(CloudScannerMainActivity.this, task.getName(),
                            SharePopup.FileType2.PDF, paths, false);
                } else {
                    ToastUtils2.showBottomToast(getString(R.string.cls_export_pdf_error));
                }
            }

            // Like showPdfResult, but the share dialog uses the type the user picked; an empty
            // result uses the PDF error text.
            private void showFileResult(ScanFileRecord task, SharePopup.FileType2 type, List paths) {
                loadingDialog.dismiss();
                if (paths.size() > 0) {
                    if (exportDialog != null) {
                        exportDialog.dismiss();
                    }
                    exportDialog = PdfExporter.showShareDialog(CloudScannerMainActivity.this, task.getName(),
                            type, paths, false);
                } else {
                    ToastUtils2.showBottomToast(getString(R.string.cls_export_pdf_error));
                }
            }
        });
        exportChooserDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.applyWindowParams();
        }
        if (sortDialog != null && sortDialog.isShowing()) {
            sortDialog.dismiss();
        }
        if (tagPopup != null && tagPopup.isShowing()) {
            tagPopup.dismiss();
        }
        if (restoreDialog != null && restoreDialog.isShowing()) {
            restoreDialog.dismiss();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int offset) {
        int totalScrollRange = layout.getTotalScrollRange();
        int topBarOffsetTop = Math.abs(offset);
        if (totalScrollRange + offset == lastOffset) return;
        lastOffset = layout.getTotalScrollRange() + offset;
        float offsetPercentage = 1.0f - (float) lastOffset / layout.getTotalScrollRange();
        String searchString = searchEdit.getText().toString();

        if (!TextUtils.isEmpty(searchString)) {
            offsetPercentage = 1.0f;
        }

        // The scroll-to-top icon shows only when the bar is fully collapsed and showScrollTop
        // allows it.
        final int scrollTopIconVisibility = (lastOffset == 0 && showScrollTop) ? View.VISIBLE : View.GONE;
        scrollTopIcon.setVisibility(scrollTopIconVisibility);

        View viewSearch = findViewById(R.id.et_search);
        int[] searchViewPosition = new int[2];
        viewSearch.getLocationInWindow(searchViewPosition);
        View viewTopImage = findViewById(R.id.iv_top_image_3);
        int[] topImagePosition = new int[2];
        viewTopImage.getLocationInWindow(topImagePosition);
        // Measures how far the search box sits below the top image and keeps the largest value
        // seen.
        searchOffsetTop = Math.max(topImagePosition[1] - searchViewPosition[1], searchOffsetTop);
        int alpha = 0;
        // Once scrolled at least that far, the toolbar gets its gradient and the status bar is
        // opaque. Short of that, the toolbar has no background and alpha follows the fraction:
        // 0.25 gives (1-0.25) × 255 = 191.
        if (topBarOffsetTop >= searchOffsetTop) {
            alpha = 255;
            searchToolbar.setBackground(getDrawable(R.drawable.cls_gradient_cdf7fd_f7feff));
        } else {
            searchToolbar.setBackground(null);
            alpha = (int) ((1.0f - offsetPercentage) * 255);
        }
        AppUtils2.setStatusBarColor(this, Color.argb(alpha, 205, 247, 253));
        AppUtils2.setStatusBarLightMode(this, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed here so the listener added in onResume is never registered twice.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.release();
        }
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        if (exportChooserDialog != null) {
            exportChooserDialog.dismiss();
        }
        if (sortDialog != null) {
            sortDialog.dismiss();
        }
        if (tagPopup != null) {
            tagPopup.dismiss();
        }
        if (restoreDialog != null) {
            restoreDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The open event is reported before super.onCreate, so it is sent before any view setup.
        AppUtils.reportEvent(ReportEvent.EVENT_CMMO_OPEN_SCAN);
        super.onCreate(savedInstanceState);
    }

    /**
     * The dialog is built once and reused. A choice saves the per-user sort code, closes the
     * dialog and reloads the list. The show listener re-marks the current code each time the
     * dialog opens.
     */
    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new SortDialog(CloudScannerMainActivity.this, new SortDialog.SortListener() {
                public void onSortSelected(int sortType) {
                    CloudScannerMainActivity.this.sortType = sortType;
                    AppUtils2.putPreference("scanner_main_sort_type_" + AppUtils.loadUserId(), CloudScannerMainActivity.this.sortType);
                    sortDialog.dismiss();
                    applyFilter();
                }
            });
            sortDialog.setOnShowListener(dialog -> updateSortDialogSelection(dialog));
        }
        sortDialog.show();
    }

    /**
     * 恢复排序弹窗，之前的点击项是哪个，下次就还会在哪个item上显示对钩
     */
    private void updateSortDialogSelection(DialogInterface dialog) {
        // Codes 1 to 6 map to the six rows; any other value leaves every row unmarked.
        switch (sortType) {
            case 1:
                sortDialog.selectSortOption(sortDialog.sortByUpdateNewView);
                break;
            case 2:
                sortDialog.selectSortOption(sortDialog.sortByUpdateOldView);
                break;
            case 3:
                sortDialog.selectSortOption(sortDialog.sortByCreateNewView);
                break;
            case 4:
                sortDialog.selectSortOption(sortDialog.sortByCreateOldView);
                break;
            case 5:
                sortDialog.selectSortOption(sortDialog.sortByNameStartView);
                break;
            case 6:
                sortDialog.selectSortOption(sortDialog.sortByNameEndView);
                break;
        }
    }

    /**
     * A tap on fl_scanner_list opens multi-select with that row picked. A tap on cl_scanner_layout
     * opens the preview that matches the record type. A tap on iv_scanner_share keeps the row's
     * task as pendingTask and exports it once storage is granted (request 102).
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Rows tapped here arrive with their adapter position, which openMultiChoose uses to
        // pre-pick the record.
        if (id == R.id.fl_scanner_list) {
            openMultiChoose(position);
        } else if (id == R.id.iv_scanner_share) {
            // Instead of exporting directly, the share tap runs the same request-102 branch a
            // permission grant would, so the storage check happens there.
            pendingTask = (ScanFileRecord) this.adapter.getItem(position);
            onPermissionsGranted(102, new ArrayList<>());
        } else if (id == R.id.cl_scanner_layout) {
            ScanFileRecord task = (ScanFileRecord) this.adapter.getItem(position);
            if (task == null) return;
            // Types 1 and 6 open ScannerPreviewActivity and types 2 to 5 open
            // IdentityPreviewActivity, with the record as the serializable "entity". Any other
            // type ignores the tap.
            Class cls = null;
            int type = task.getType();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", task);
            switch (type) {
                case 1:
                case 6:
                    cls = ScannerPreviewActivity.class;
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                    cls = IdentityPreviewActivity.class;
                    break;

                default:
                    return;
            }
            AppUtils.startActivity(this, cls, bundle);
        }

    }

    /**
     * A position of -1, as sent by the toolbar button, or any out-of-range position opens with no
     * pre-picked record. The extras copy the current search, tag, sort and scroll position so the
     * multi-select screen shows the same list. Request code 48.
     */
    private void openMultiChoose(int position) {
        if (selectionDisabled) {
            ToastUtils2.showLongToast("无可选中数据");
            return;
        }
        Intent intent = new Intent(this, ScannerMultiChooseActivity.class);
        intent.putExtra("filter", searchEdit.getText().toString());
        if (position >= 0 && position < adapter.getItemCount()) {
            intent.putExtra("pickItem", (Serializable) adapter.getItem(position));
        }
        intent.putExtra("tagId", selectedTagId);
        intent.putExtra("sortType", sortType);
        intent.putExtra("scrollPosition", firstVisiblePosition);
        startActivityForResult(intent, 48);
    }

    /**
     * Focus hides the search icon and label, shows the delete button and collapses the app bar;
     * losing focus reverses the three visibility changes.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            findViewById(R.id.iv_search).setVisibility(View.GONE);
            findViewById(R.id.tv_search).setVisibility(View.GONE);
            findViewById(R.id.iv_search_del).setVisibility(View.VISIBLE);
            collapseAppBar();
        } else {
            findViewById(R.id.iv_search).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_search).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_search_del).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the tag list. this.tasks gets a copy, while the adapter gets the passed list
     * itself. An empty list clears the selection and the tab strip, sets its index to -1 and hides
     * it. Otherwise the previously selected id is looked up again by comparing
     * String.valueOf(tagId). A missing id resets with a tab scroll; no selection resets without
     * one. Each reset also reloads the local list through applyFilter.
     */
    public void showTasks(List<TagEntity> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        if (adapter != null) {
            adapter.tagList = tasks;
            adapter.notifyDataSetChanged();
        }
        if (AppUtils.isListEmpty(tasks)) {
            resetTagSelection(true);
            tabView.titles.clear();
            tabView.tabContainer.removeAllViews();
            tabView.currentIndex = -1;
            tabViewParent.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(selectedTagId)) {
                boolean hit = false;
                for (int i = 0; i < this.tasks.size(); i++) {
                    TagEntity tag = this.tasks.get(i);
                    if (!TextUtils.equals(String.valueOf(tag.getTagId()), selectedTagId)) continue;
                    hit = true;
                    selectedTagIndex = i;
                    break;
                }

                if (!hit) {
                    resetTagSelection(true);
                }
            } else {
                resetTagSelection(false);
            }

            ArrayList<String> titles = new ArrayList<>();
            for (TagEntity tag : this.tasks) {
                // Each tab title is the tag name followed by its local task count in brackets, for
                // example "Work(3)".
                titles.add(tag.getTagName() + "(" + tag.getLocalTaskNumber() + ")");
            }
            tabView.setTabs(titles, selectedTagIndex);
            tabViewParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request 102 exports pendingTask and request 103 restarts the document scan.
        switch (requestCode) {
            case 102:
                ScanFileRecord task = pendingTask;
                if (task != null) {
                    // While storage permission is not held the record stays in pendingTask, so the
                    // later 102 grant can export it.
                    if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                        pendingTask = task;
                    } else {
                        switch (task.getType()) {
                            case 1:
                            case 6:
                                exportTask(task);
                                break;

                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                // For types 2 to 5 export needs the record's image URL; without
                                // one the syncing toast is shown instead. The chooser opens with
                                // the long-image option off.
                                if (!TextUtils.isEmpty(task.getImageUrl())) {
                                    if (exportChooserDialog != null) {
                                        exportChooserDialog.dismiss();
                                    }
                                    exportChooserDialog = new ShareExportDialog(context,
                                            new ExportPdfAction(CloudScannerMainActivity.this, task));
                                    exportChooserDialog.showLongImage = false;
                                    exportChooserDialog.show();
                                } else {
                                    ToastUtils2.showBottomToast(getString(R.string.syncing_tip));
                                }
                                break;

                            default:
                        }
                    }
                }
                break;
            case 103:
                startDocumentScan();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only the storage and camera requests send the user to settings handling when denied.
        if (requestCode == 102 || requestCode == 103) {
            openSettingsIfDenied(this, perms);
        }
    }

    @Subscribe
    public void onTagUpdateEvent(EmptyHolder empty) {
        ((ScannerPresenter) presenter).loadTags(searchEdit.getText().toString());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter with an empty search box drops focus and hides the keyboard; the event is still
        // passed on to super either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends two page-1 queries of up to 1000 records each, one with delFlag "1" and one with "2",
     * both through reloadAfterDelete with the same user-request flag.
     */
    private void queryTasks(boolean requestFromUser) {
        PageQuery query = new PageQuery();
        query.setPageNum("1");
        query.setPageSize("1000");
        PageQuery.UpdateFilter filter = new PageQuery.UpdateFilter();
        filter.setDelFlag("1");
        query.setParam(filter);
        ((ScannerPresenter) presenter).reloadAfterDelete(query, requestFromUser);

        PageQuery query2 = new PageQuery();
        query2.setPageNum("1");
        query2.setPageSize("1000");
        PageQuery.UpdateFilter filter2 = new PageQuery.UpdateFilter();
        filter2.setDelFlag("2");
        query2.setParam(filter2);
        ((ScannerPresenter) presenter).reloadAfterDelete(query2, requestFromUser);
    }

}
