/*
 * Shows one scan task's pages in two swipeable tabs: an image preview, and either a table or a
 * text preview. It keeps the selected page in step between the two tabs. parseParams gets the task
 * and its photos from saved state or the launching intent, initViews builds the tabs once storage
 * permission is held, and onSaveInstanceState writes the keys that parseParams reads back. Bus
 * events toggle the AI and OCR loading views and set OCR flags, which onBackPressed checks before
 * returning to ScannerPreviewActivity. On table-format tasks, a per-user preference decides
 * whether the tip view is shown.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.scanner.SinglePreviewEvaluateSubscriber;
import app.scanner.KeyboardUtils;
import app.scanner.EvaluateDialog;
import app.scanner.DataManager2;
import app.scanner.ScanImage;
import app.scanner.SyncManager;
import app.scanner.BooleanHolder;
import app.scanner.SelectableList;
import app.scanner.ScanFileRecord;
import app.scanner.AppUtils;
import app.scanner.SingleExcelPreviewFragment;
import app.scanner.CSPreviewTabEvent;
import app.scanner.SinglePreviewFragment;
import app.scanner.ViewState;
import app.scanner.PermissionHelper;
import app.scanner.TabPagerAdapter;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.OcrApi;
import app.scanner.IntHolder;
import app.scanner.AppConfig;
import app.scanner.PreviewFragment;
import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRResultToastView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * 单页预览
 */
public class SinglePreviewActivity extends BaseActivity2<BasePresenter> implements View.OnClickListener, TabLayout.OnTabSelectedListener, PermissionHelper.PermissionCallbacks {

    /**
     * Pages of the task; parseParams rejects a null or empty list.
     */
    public ArrayList<ScanImage> photoList = new ArrayList<>();
    public boolean isEditAble;
    public int position;//图片的位置

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Tab to open first and then the last selected tab (0 image, 1 table or text);
     * onSaveInstanceState uses it to pick which fragment reports the current page.
     */
    public int tabIndex;
    public int taskType;
    /**
     * onBackPressed only asks for an evaluation when this is 1.
     */
    public int previewMode;
    public final List<Fragment> fragments = new ArrayList<>();
    public View titleLayout;
    //toDoc ocr 加载view
    public OCRResultToastView ocrToastView;
    public OCRLoadingView ocrLoadingView;
    public AIAnalyseLoadingView aiAnalyseLoadingView;

    /**
     * OCR flags set by bus events; onBackPressed shows the evaluation dialog when loading has
     * started or OCR has failed.
     */
    public boolean isToDocLoading = false;
    public boolean hasOcrStarted = false;
    public boolean hasOcrFailed = false;

    public ImageView newTipsView;

    public ScanFileRecord scannerTask;

    /**
     * Set between onPageDragStarted and onPageDragEnded; while true, a back press only clears it
     * and hides the keyboard.
     */
    public boolean isPageDragging = false;

    @Override
    public void onPreInit() {
        // Stops any running sync before the preview is set up.
        SyncManager.getInstance().cancel();

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        //toDoc ocr 加载view
        ocrToastView = findViewById(R.id.toast_view);
        newTipsView = findViewById(R.id.newTips);
        titleLayout = findViewById(R.id.layout_title);
        aiAnalyseLoadingView = findViewById(R.id.ai_analyse_loading);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        findViewById(R.id.ivRightMore).setVisibility(View.GONE);
        ocrLoadingView = findViewById(R.id.ocrLoadingView);

        // Permission results come back to onPermissionsGranted and onPermissionsDenied on this
        // activity.
        PermissionHelper phs = new PermissionHelper(this);
        phs.callback = this;
    }

    @Override
    public void parseParams() {
        // On recreation only the task, page, task type and tab come from saved state; the photos
        // are reloaded from DataManager2 instead.
        if (savedInstanceState != null) {
            scannerTask = (ScanFileRecord) savedInstanceState.getSerializable("mScannerTask");
            isEditAble = scannerTask.getEditAble();
            //逻辑需要，isEditAble 是true  就用localTaskId
            String taskId;
            if (isEditAble) {
                taskId = scannerTask.getLocal_id();
            } else {
                taskId = scannerTask.getTask_id();
            }
            photoList = DataManager2.getNonTypeSevenBitmapsByTaskId(taskId);

            position = savedInstanceState.getInt("position", 0);
            taskType = savedInstanceState.getInt("taskType", 0);
            tabIndex = savedInstanceState.getInt("tabIndex", 0);
        } else {

            photoList = (ArrayList<ScanImage>) getIntent().getSerializableExtra("photoList");
            isEditAble = getIntent().getBooleanExtra("isEditAble", false);
            position = getIntent().getIntExtra("position", 0);
            taskType = getIntent().getIntExtra("taskType", 0);
            // Task type 6 opens on the second tab; other types start on the image tab.
            if(taskType == 6){
                tabIndex = 1;
            }

            // The task is found through the first photo's task id, read as a local id when
            // editable and as a server id otherwise.
            if (isEditAble) {
                scannerTask = DataManager2.getScannerResultByLocalId(photoList.get(0).getTaskId());
            } else {
                scannerTask = DataManager2.getScannerResultByTaskId(photoList.get(0).getTaskId());
            }
        }

        // If either check fails, startup ends with a RuntimeException, so later code can rely on a
        // task and at least one photo.
        if (scannerTask == null) {
            throw new RuntimeException("参数错误");
        }
        if (photoList == null || photoList.size() == 0) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void initViews() {
        // Fragments are built here only if the permission is already held; otherwise
        // onPermissionsGranted builds them, and a denial finishes the screen.
        if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
            initFragments();
        }

        int themeId = EvaluateDialog.DEFAULT_VALUE;
        // Requests type 1 from OcrApi; the subscriber is given this activity so it can act on the
        // result.
        OcrApi.fetchByType(1, new SinglePreviewEvaluateSubscriber(this));
    }

    public final void initFragments() {

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        // Drops preview fragments the fragment manager kept from an earlier instance, so they
        // don't sit beside the new ones.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment f = fragmentList.get(i);
            if (f instanceof SinglePreviewFragment || f instanceof PreviewFragment) {
                getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }

        ArrayList<String> titles = new ArrayList<>();

        titles.add("图像");
        fragments.clear();
        Fragment imageFragment = new SinglePreviewFragment();
        Bundle imageArgs = new Bundle();
        imageArgs.putSerializable("photoList", photoList);
        imageArgs.putBoolean("isEditAble", isEditAble);
        imageArgs.putInt("position", position);
        // The guide mask shows only when the image tab is the one opened first.
        imageArgs.putBoolean("isShowGuideMask", tabIndex == 0);
        imageFragment.setArguments(imageArgs);
        fragments.add(imageFragment);
        // The second tab is a table preview for formatted OCR tasks and a text preview otherwise;
        // either way fragments ends up holding exactly two entries.
        if (scannerTask.isFormatOrc()) {
            Fragment excelFragment = new SingleExcelPreviewFragment();
            Bundle excelArgs = new Bundle();
            excelArgs.putSerializable("photoList", photoList);
            excelArgs.putBoolean("isEditAble", isEditAble);
            excelArgs.putInt("position", position);
            excelFragment.setArguments(excelArgs);
            fragments.add(excelFragment);
            titles.add("表格");
        } else {
            Fragment wordFragment = new PreviewFragment();
            Bundle wordArgs = new Bundle();
            wordArgs.putSerializable("photoList", photoList);
            wordArgs.putBoolean("isEditAble", isEditAble);
            wordArgs.putInt("position", position);
            wordFragment.setArguments(wordArgs);
            fragments.add(wordFragment);
            titles.add("word");
        }

        TabPagerAdapter pA = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        pA.titles = titles;
        viewPager.setAdapter(pA);
        // 设置缓存视图的个数
        viewPager.setOffscreenPageLimit(2);
        // 将 TabLayout和ViewPager联系在一起
        tabLayout.setupWithViewPager(viewPager);

        // Tab and page are applied before this activity's listener is attached, so this initial
        // selection doesn't run onTabSelected.
        viewPager.setCurrentItem(tabIndex);
        if (tabIndex == 1) {
            ((PreviewFragment) (fragments.get(1))).setSelected(position);
        }
        tabLayout.addOnTabSelectedListener(this);

        updateNewTips(true);
    }

    public final void openScannerPreview() {
        // ScannerPreviewActivity gets the task with isAuto set, and this screen finishes so it
        // isn't left in the back stack.
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", scannerTask);
        bundle.putBoolean("isAuto", true);
        AppUtils.startActivity(SinglePreviewActivity.this, ScannerPreviewActivity.class, bundle);

        finish();
    }

    /**
     * Passing true hides the tabs, tip and title bar; passing false shows them and re-reads
     * whether the tip should appear.
     */
    public void setHeaderVisible(boolean visible) {
        if (visible) {
            tabLayout.setVisibility(View.GONE);
            newTipsView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            updateNewTips(true);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onPageDragStarted(int index) {
        isPageDragging = true;
    }

    public void onPageDragEnded(int index) {
        isPageDragging = false;
    }

    @Override
    public void onBackPressed() {
        // A back press during a page drag only ends the drag and hides the keyboard.
        if (isPageDragging) {
            isPageDragging = false;
            KeyboardUtils.hideKeyboard(SinglePreviewActivity.this);
            return;
        }

        // With previewMode 1, the dialog appears when OCR loading has started or when OCR failed
        // (&& binds tighter than ||); since it can't be dismissed, leaving goes through picking a
        // level.
        if (previewMode == 1 && (isToDocLoading && hasOcrStarted || hasOcrFailed)) {
            int themeId = EvaluateDialog.DEFAULT_VALUE;
            Dialog dialog = new EvaluateDialog(this, 1, scannerTask, new EvaluateDialog.LevelSelectListener() {
                @Override
                public void onLevelSelected(int level) {
                    openScannerPreview();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            openScannerPreview();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAIAnalyseLoadingChanged(BooleanHolder event) {
        // true shows the AI analysis loading view, false hides it.
        if (event.enabled) {
            aiAnalyseLoadingView.setVisibility(View.VISIBLE);
        } else {
            aiAnalyseLoadingView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCSPreviewTabEvent(CSPreviewTabEvent event) {
        throw null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_single_preview;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The page is read from whichever tab is current, so the restored screen reopens on the
        // same page.
        if (tabIndex == 0 && !fragments.isEmpty()) {
            position = ((SelectableList) fragments.get(0)).getCurrentPosition();
        } else if (fragments.size() > 1) {
            position = ((SelectableList) fragments.get(1)).getCurrentPosition();
        }
        // These keys match the ones parseParams reads on recreation.
        outState.putSerializable("mScannerTask", scannerTask);
        outState.putInt("tabIndex", tabIndex);
        outState.putInt("taskType", taskType);
        outState.putInt("position", position);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Clears the cache directory on a background thread so onDestroy doesn't wait on file
            // deletion; an exception from starting the thread is ignored.
            new Thread(() -> {
                AppUtils2.deleteRecursively(AppConfig.cacheDir);
            }).start();
        } catch (Exception e){
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int itemCount = 0;
        KeyboardUtils.hideKeyboard(SinglePreviewActivity.this);
        try {
            // Each tab takes the other tab's current page: viewing page 3 on the image tab and
            // then choosing tab 1 calls setSelected(3) on the second fragment.
            if (tab.getPosition() == 0) {
                itemCount = ((SelectableList) fragments.get(1)).getCurrentPosition();
                ((SelectableList) fragments.get(0)).setSelected(itemCount);
            } else if (tab.getPosition() == 1) {
                itemCount = ((SelectableList) fragments.get(0)).getCurrentPosition();
                ((SelectableList) fragments.get(1)).setSelected(itemCount);

                // Opening the second tab stores FALSE for the tip, which hides it for this user
                // from then on.
                updateNewTips(false);
            }
        } catch (Exception e) {
            // A failing fragment call is only logged; tabIndex is still updated below.
            e.printStackTrace();
        }
        tabIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public final void updateNewTips(boolean bool) {
        // Only formatted OCR tasks have the tip; otherwise the view is left untouched.
        if (!scannerTask.isFormatOrc()) {
            return;
        }
        if (!bool) {
            AppUtils2.putPreference("cls_ocr_new_single_preview_format" + AppUtils.loadUserId(), Boolean.FALSE);
        }
        // The key is per user. With bool true nothing is written and a missing value reads as
        // true, so a new user sees the tip; once tab 1 has stored FALSE, later calls read FALSE
        // and hide it.
        Boolean b = (Boolean) AppUtils2.getPreference("cls_ocr_new_single_preview_format" + AppUtils.loadUserId(), Boolean.valueOf(bool));

        if (b == null || b) {
            newTipsView.setVisibility(View.VISIBLE);
        } else {
            newTipsView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToDocLoadingStateChanged(ViewState event) {
        // SHOW opens the OCR loading view only if it is gone and marks loading; HIDE closes the
        // view and shows an HTML result when anchor is set, or else a PDF result when trigger is
        // set.
        if (event.visibility == ViewState.Visibility.SHOW) {
            //显示loading
            if (ocrLoadingView.getVisibility() == View.GONE) {
                ocrLoadingView.show();
            }
            isToDocLoading = true;
        } else if (event.visibility == ViewState.Visibility.HIDE) {
            //隐藏loading
            if (ocrLoadingView.getVisibility() == View.VISIBLE) {
                ocrLoadingView.hide();
            }
            //显示结果
            if (event.anchor != null) {
                ocrToastView.showHtmlResult(event.anchor);
            } else if (event.trigger != null) {
                ocrToastView.showPdfResult(event.trigger);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTriggerOcrEvent(IntHolder trigger) {
        // 0 marks OCR as started; any other value marks it as failed.
        if (trigger.value == 0) {
            hasOcrStarted = true;
        } else {
            hasOcrFailed = true;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Builds the tabs once storage access is granted after the request made in initViews.
        initFragments();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // For request 102 the user is sent to settings; the screen finishes whatever the request
        // code.
        if (requestCode == 102) {
            openSettingsIfDenied(this, perms);
        }
        finish();
    }

    @Override//monitor 返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && isPageDragging) {
            // Consumes the back key while dragging, as onBackPressed does, so the drag ends
            // without leaving the screen.
            KeyboardUtils.hideKeyboard(SinglePreviewActivity.this);
            isPageDragging = false;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
