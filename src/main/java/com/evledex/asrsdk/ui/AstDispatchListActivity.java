/*
 * Shows a list of conversion records for one of three modes chosen by the launching intent's
 * "type" extra, and routes taps on a record into that mode's follow-up screen. The presenter loads
 * the records into the adapter, both on start and on pull-to-refresh. A row tap or a tap on its
 * dispatch button first stores the chosen position and entity, then checks storage permissions. If
 * a permission request is needed, onPermissionsGranted later reuses that stored selection.
 * EventBus events remove deleted records from the adapter or update their status in place.
 */
package com.evledex.asrsdk.ui;

import kotlin.Unit;
import org.greenrobot.eventbus.Subscribe;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import pub.devrel.easypermissions.EasyPermissions;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ixbevio.BaseTitleActivity;
import ixbevio.PermissionConstants;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AstNavigation;
import unnamed.AsrUtils;
import unnamed.PermissionApplyDialog;
import unnamed.PermissionHelper2;
import unnamed.Presenter;
import unnamed.AstRecordAdapter;
import unnamed.RecordListPresenter;
import unnamed.RecordRefreshEvent;
import unnamed.ResourceUtils;
import unnamed.SecondTranslateStatusEvent;
import unnamed.ToastUtil;
import unnamed.ViewExtensionsKt;

/**
 * 任务分派页面
 */
public final class AstDispatchListActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Launcher.start is static, so callers can open the page through the class directly; it puts
     * the type into the extra that typeLazy reads.
     */
    public static final Launcher LAUNCHER = new Launcher();
    /**
     * The item click handlers fill this and selectedEntity before the permission check.
     * onPermissionsGranted and startDispatch read them after a possibly asynchronous permission
     * request and fail on checkNotNull if they were never set.
     */
    public Integer selectedPosition;
    public ConvertRecordEntity selectedEntity;

    // 管理懒加载
    public final Lazy titleLazy = LazyKt.lazy(() -> (TextView) findViewById(R.id.tvTitle));
    public final Lazy recyclerView = LazyKt.lazy(() -> (RecyclerView) findViewById(R.id.rvList));
    public final Lazy backButton = LazyKt.lazy(() -> (ImageView) findViewById(R.id.ivBack));
    /**
     * Reads the type once, on first access, defaulting to 1 when the extra is absent; a null
     * intent yields null, which checkNotNull rejects with an exception.
     */
    public final Lazy typeLazy = LazyKt.lazy(() -> {
        Intent intent = getIntent();
        Integer type = intent != null ? intent.getIntExtra("type", 1) : null;
        Intrinsics.checkNotNull(type);
        return type;
    });

    /**
     * The adapter is built with the type, so the first call to getAdapter also resolves typeLazy
     * and fixes the type for the adapter's lifetime.
     */
    public final Lazy adapterLazy = LazyKt.lazy(() ->
            new AstRecordAdapter(getType()));

    /**
     * 获取适配器
     */
    public final AstRecordAdapter getAdapter() {
        return (AstRecordAdapter) adapterLazy.getValue();
    }

    /**
     * 获取标题视图
     */
    public final TextView getTitleView() {
        return (TextView) titleLazy.getValue();
    }

    /**
     * 获取列表
     */
    public final RecyclerView getRecyclerView() {
        return (RecyclerView) recyclerView.getValue();
    }

    /**
     * 获取类型
     */
    public final int getType() {
        // The lazy holds a boxed Integer, so it is read through Number and unboxed here.
        return ((Number) typeLazy.getValue()).intValue();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void initData() {
        // Types 1, 2 and 3 each set their own title, header text, image and description; any other
        // value leaves the header untouched but still loads records. The spinner is shown before
        // the first load, and the same loadRecords call serves pull-to-refresh.
        int type = getType();
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    getTitleView().setText(getString(R.string.ast_result_note_text));
                    ((TextView) findViewById(R.id.tvHeaderText)).setText("大模型智能纪要");
                    ((ImageView) findViewById(R.id.ivHeaderImage)).setImageResource(R.mipmap.ast_list_header_ai_note_img);
                    ((TextView) findViewById(R.id.tvHeaderDesc)).setText("通过大模型分析，快速总结转写结果的要点，即刻了解会议内容。支持通用、大纲等模板");
                }
            } else {
                getTitleView().setText(getString(R.string.ast_result_order_text));
                ((TextView) findViewById(R.id.tvHeaderText)).setText("大模型文本规整");
                ((ImageView) findViewById(R.id.ivHeaderImage)).setImageResource(R.mipmap.ast_list_header_ai_order_img);
                ((TextView) findViewById(R.id.tvHeaderDesc)).setText("通过大模型分析，将口语化文字规整为书面化文字，提升文稿的流畅性、可读性");
            }
        } else {
            getTitleView().setText(getString(R.string.ast_dispatch_title));
            ((TextView) findViewById(R.id.tvHeaderText)).setText("发起众包精校");
            ((ImageView) findViewById(R.id.ivHeaderImage)).setImageResource(R.mipmap.ast_list_header_dispatch_img);
            ((TextView) findViewById(R.id.tvHeaderDesc)).setText("将转写结果切分并分发多位同事校对，快速获得正确文稿。分发的校对人越多，修订的效率越高");
        }

        ((SwipeRefreshLayout) findViewById(R.id.refreshLayout)).setRefreshing(true);
        ((RecordListPresenter) presenter).loadRecords(getType());
        ((SwipeRefreshLayout) findViewById(R.id.refreshLayout)).setOnRefreshListener(() -> ((RecordListPresenter) presenter).loadRecords(getType()));
    }

    /**
     * Runs on the thread that posted the event, which is EventBus's default mode. Only records
     * with the edit flag set are removed, matched by AppFileID. For example, with data [A, B, C]
     * and B matching, foundIndex becomes 1 and remove(1) drops B. If nothing matches, the list is
     * left unchanged.
     */
    @Subscribe
    public final void onEvent(RecordRefreshEvent event) {
        ConvertRecordEntity entity = event.record;

        if (entity.getEditFlag()) {
            // 删除item
            Iterable data = getAdapter().getData();
            int index = 0;

            int foundIndex = -1;
            for (Object element : data) {
                ConvertRecordEntity item = (ConvertRecordEntity) element;
                if (Intrinsics.areEqual(item.getAppFileID(), entity.getAppFileID())) {
                    foundIndex = index;
                    break;
                }
                index++;
            }

            if (foundIndex != -1) {
                getAdapter().remove(foundIndex);
            }
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        goToAppSettingsIfDenied(this, perms);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // These codes match the ones passed to checkPermissionAndOpen: 1001 comes from a row tap
        // and opens the record, and 1002 comes from the dispatch button and starts the mode's
        // flow. Other codes are ignored.
        switch (requestCode) {
            case 1001:
                Integer position = selectedPosition;
                Intrinsics.checkNotNull(position);
                ConvertRecordEntity entity = selectedEntity;
                Intrinsics.checkNotNull(entity);
                AstMainActivity.Companion.openRecordByType(this, position, entity);
                break;
            case 1002:
                startDispatch();
                break;
        }
    }

    /**
     * Runs on the main thread because it changes adapter data and redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onSecondTranslateStatusChanged(SecondTranslateStatusEvent event) {
        ConvertRecordEntity status = event.entity;
        
        // 执行状态变化的逻辑
        Iterable data = getAdapter().getData();
        Object match = null;

        for (Object element : data) {
            ConvertRecordEntity item = (ConvertRecordEntity) element;
            // Records are matched by id here, not by AppFileID as in onEvent; the first match
            // wins.
            if (Intrinsics.areEqual(status.getId(), item.getId())) {
                match = element;
                break;
            }
        }

        ConvertRecordEntity entity = (ConvertRecordEntity) match;

        if (entity != null) {
            // A record of type 1 takes the voice status and any other record takes the check
            // status. After that, the check flag is always copied and the content is copied only
            // when it is non-null.
            if (entity.getType() == 1) {
                entity.setVoiceStatus(status.getVoiceStatus());
            } else {
                entity.setCheckStatus(status.getCheckStatus());
            }
        }

        if (entity != null) {
            entity.setCheckFlag(status.getCheckFlag());
            String content = status.getContent();
            if (content != null) {
                entity.setContent(content);
            }
            // The whole list is redrawn rather than one row, since the matched index is not
            // tracked.
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 开始分派
     */
    public final void startDispatch() {
        // Both fields must already be set by a click handler; checkNotNull throws otherwise.
        ConvertRecordEntity entity = selectedEntity;
        Intrinsics.checkNotNull(entity);
        Integer position = selectedPosition;
        Intrinsics.checkNotNull(position);

        // Type 1 needs a local voice file and non-empty content before opening the dispatch
        // screen. Types 2 and 3 need only a network connection and then pick the live or
        // imported-audio screen based on isLive. Any other type does nothing.
        int type = getType();
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    if (!AsrUtils.isNetworkAvailable(this)) {
                        ToastUtil.showToast(getString(R.string.ast_network_not_available));
                        return;
                    }
                    if (entity.isLive()) {
                        AstNavigation.openAstResultAutoNote(context, entity, position, true);
                    } else {
                        AstNavigation.openImportAudioNote(context, entity, position, true);
                    }
                }
            } else {
                if (!AsrUtils.isNetworkAvailable(this)) {
                    ToastUtil.showToast(getString(R.string.ast_network_not_available));
                    return;
                }
                if (entity.isLive()) {
                    AstNavigation.openAstResultAutoOrder(context, entity, position, true);
                } else {
                    AstNavigation.openImportAudioOrder(context, entity, position, true);
                }
            }
        } else {
            // initVoiceExists is called before voiceExists is read, so the check below uses the
            // value it sets.
            entity.initVoiceExists();
            if (!entity.voiceExists()) {
                ToastUtil.showToastWithGravity("音频文件不存在，不可进行任务分派", Gravity.CENTER);
                return;
            }

            CharSequence content = entity.getContent();
            // A null and an empty content both block dispatch with the same message.
            if (content == null || content.length() == 0) {
                ToastUtil.showToastWithGravity("内容为空无法分派任务", Gravity.CENTER);
                return;
            }

            // The keyboard is hidden using the title view as the anchor view before leaving the
            // page.
            AsrUtils.hideKeyboard(context, getTitleView());
            AstNavigation.openAstDispatch(this, entity);
        }
    }

    @Override
    public final void initPresenter() {
        // Captured so the lambdas below can pass the activity to finish and to
        // checkPermissionAndOpen.
        AstDispatchListActivity activity = this;
        ((ImageView) backButton.getValue()).setOnClickListener((v) -> {
            activity.finish();
        });

        // The inflated empty view is what the adapter shows when the loaded list has no records.
        getAdapter().setEmptyView(View.inflate(this, R.layout.asr_layout_record_list_empty, null));
        getAdapter().notifyDataSetChanged();
        getRecyclerView().setAdapter(getAdapter());
        getRecyclerView().setNestedScrollingEnabled(false);

        ViewExtensionsKt.setOnItemChildClickListener(getAdapter(), (viewArg, positionArg) -> {
            View view = (View) viewArg;
            int position = ((Number) positionArg).intValue();
            // Only the dispatch button reacts; taps on other child views of the row are ignored.
            if (view.getId() == R.id.tv_dispatch) {
                ConvertRecordEntity item = (ConvertRecordEntity) getAdapter().getData().get(position);
                // The selection is stored before the permission check so that onPermissionsGranted
                // can act on the same row after the system dialog returns.
                selectedPosition = position;
                selectedEntity = item;
                checkPermissionAndOpen(activity, 1002, position, item);
            }
            return Unit.INSTANCE;
        });

        ViewExtensionsKt.setOnItemClickListener(getAdapter(), (viewArg, positionArg) -> {
            int position = ((Number) positionArg).intValue();
            ConvertRecordEntity item = (ConvertRecordEntity) getAdapter().getData().get(position);
            selectedPosition = position;
            selectedEntity = item;
            // A whole-row tap uses code 1001, which opens the record instead of starting dispatch.
            checkPermissionAndOpen(activity, 1001, position, item);
            return Unit.INSTANCE;
        });
    }

    /**
     * 检查权限并打开
     */
    public static final void checkPermissionAndOpen(AstDispatchListActivity activity, int requestCode, int position, ConvertRecordEntity entity) {
        String[] storagePermissions = PermissionConstants.STORAGE_PERMISSIONS;
        // Arrays.copyOf passes a fresh copy of the shared permission array, so the constant itself
        // is never handed to the library.
        if (EasyPermissions.hasPermissions(activity.context, Arrays.copyOf(storagePermissions, storagePermissions.length))) {
            if (requestCode == 1001) {
                AstMainActivity.Companion.openRecordByType(activity, position, entity);
            } else {
                activity.startDispatch();
            }
        } else {
            PermissionApplyDialog dialog = new PermissionApplyDialog(activity.context, requestCode)
                    .setTitleRes(R.string.permission_request_sdcard)
                    .setContent(R.string.permission_read_sdcard);
            
            dialog.nextListener = (dialogView) -> {
                ResourceUtils.getRationaleText(R.string.sdcard);
                PermissionHelper2.requestPermissions2(activity, requestCode, Arrays.copyOf(storagePermissions, storagePermissions.length));
            };
            dialog.show();
        }
    }

    /**
     * 获取布局id
     */
    @Override
    public final int getLayoutId() {
        // The page's layout is supplied through getTitleLayoutId below.
        return 0;
    }

    /**
     * 获取标题布局id
     */
    @Override
    public final int getTitleLayoutId() {
        return R.layout.layout_activity_ast_dispatch_list;
    }

    /**
     * 获取Presenter
     */
    @Override
    public final Presenter createPresenter() {
        // The presenter is bound to this activity, and initData casts it back to
        // RecordListPresenter to call loadRecords.
        return new RecordListPresenter(this);
    }

    /**
     * 显示toast
     */
    public static void showToast(String msg) {
        // Centres the toast, the same gravity that startDispatch uses for its own messages.
        ToastUtil.showToastWithGravity(msg, Gravity.CENTER);
    }

    /**
     * Launcher伴生对象
     */
    public static final class Launcher {
        public Launcher() {
        }

        /**
         * The type passed here becomes the "type" extra; values other than 1 to 3 open a page with
         * no header text and no dispatch action.
         */
        public static void start(Context context, int type) {
            Intent intent = new Intent(context, AstDispatchListActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }
}
