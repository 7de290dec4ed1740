/*
 * Shows a floating window with the elapsed recording time and opens a recording screen when it is
 * tapped. One lazily created instance holds all of the state. `init()` inflates the layout and
 * registers the instance on the EventBus. It then builds the window under a fixed tag, shows it
 * and binds the click. The flags `isRecord` and `recordState` are set through `setRecording()` and
 * the `markState*` methods. `show()` does nothing until `isRecord` is true, so one of those calls
 * must come first. Time events on the EventBus refresh the text. `destroy()` stops any active
 * recorder, removes the window, unregisters and clears the instance.
 */
package com.evledex.asrsdk.utils.ast;

import unnamed.SdkBridge;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.ui.RecordTingJianActivity;
import com.evledex.asrsdk.ui.oldengine.RecordActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContext;
import unnamed.AsrUtils;
import unnamed.AudioRecordController;
import unnamed.AudioRecordTimeEvent;
import unnamed.DensityUtil;
import unnamed.FloatWindow;
import unnamed.FloatWindowListener;
import unnamed.FloatWindowManager;
import unnamed.FloatWindowPermissionListener;
import unnamed.RecordFinishEvent;
import unnamed.RecordTimeEvent;
import unnamed.SpeechRecorder;
import unnamed.ToastUtil;
import org.greenrobot.eventbus.Subscribe;

/**
 * 说明： 录音悬浮窗辅助类 - 显示录音时长、点击返回录音页面
 */
public class FloatingViewHelp {

    /**
     * These values are stored in `recordType` and passed to the recording activity's `start`
     * method when the window is tapped.
     */
    public static final int RECORD_REALTIME = 0; // 录音类型 - 实时听见
    public static final int RECORD_STORE = 1;// 存储

    /**
     * Volatile so that the double-checked locking in `get()` publishes a fully built object.
     * `destroy()` sets it back to null, so the next `get()` creates a fresh instance.
     */
    private static volatile FloatingViewHelp floatingViewHelp;


    /**
     * At first this holds the inflated root, and `initView` then replaces it with the child `fl`.
     * That child is the view handed to the window, the click target and the view whose background
     * changes.
     */
    private View floatView;
    private TextView textView;
    private TextView tvStateText;

    private Context context;

    public static final String TYPE = "position";
    /**
     * Gates `show()`, `updateRecordTime()` and the window's `onShow` callback. While it is false
     * the window is kept hidden and its text is not refreshed.
     */
    private boolean isRecord = false;    // 录音状态
    private boolean isLeft = false; // 左 / 右
    private int recordType = RECORD_REALTIME; // 录音类型

    public static final int STATE_RECORDING = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_IDLE = 2;
    /**
     * Only `STATE_PAUSE` changes what `updateRecordTime()` draws. The other states matter only
     * through the `markState*` methods.
     */
    private int recordState = STATE_IDLE;


    private boolean isRegistered = false;

    public FloatWindow floatWindow;

    /**
     * Orientation captured when the instance is built. `onResume` compares against it to decide
     * whether to reposition the window.
     */
    private int curScreenType = AppContext.get().getResources().getConfiguration().orientation;

    private FloatingViewHelp() {
    }

    public static FloatingViewHelp get() {
        if (floatingViewHelp == null) {
            synchronized (FloatingViewHelp.class) {
                if (floatingViewHelp == null) {
                    floatingViewHelp = new FloatingViewHelp();
                }
            }
        }
        return floatingViewHelp;
    }

    /**
     * The window is built with this tag, then looked up by it and destroyed by it, which ties
     * `floatWindow` to this instance.
     */
    private String windowTag = "ast_record_tag";

    /**
     * 一开始的view初始化
     */
    private void initView() {
        floatView = View.inflate(AppContext.get(), R.layout.layout_ast_window, null);
        textView = floatView.findViewById(R.id.text);
        tvStateText = floatView.findViewById(R.id.tv_text);
        floatView = floatView.findViewById(R.id.fl);
        // Taken from the inflated view, so it is the context that `View.inflate` was given.
        context = textView.getContext();


        // Checked first so repeated init() calls never pass this instance to register() twice.
        // destroy() undoes it with unregister().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loop() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    if (textView != null){
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText("" + count);
                            }
                        });
                    }
                    count ++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 不可见回到界面 需要干的
     */
    public void init() {
        initView();
        // Default position: 101dp in from the right edge and 30% of the screen height down. For
        // example, on a 1080x1920 screen at density 3, x = 1080 - 303 = 777 and y = 576.
        int defaultX = DensityUtil.getScreenWidth() - DensityUtil.dp2px(101f);
        int defaultY = (int) (DensityUtil.getScreenHeight() * 0.3f);
        FloatWindowManager.Builder builder = FloatWindowManager.newBuilder(AppContext.get().getApplicationContext());
        builder.view = floatView;
        builder.width = DensityUtil.dp2px(108f);
        builder.height = DensityUtil.dp2px(50f);
        builder.x = defaultX;
        builder.y = defaultY;
        FloatWindowManager.Builder b = builder.setOffset(DensityUtil.dp2px(-7f), DensityUtil.dp2px(-7f));
        Class<?>[] filterActivities = {RecordTingJianActivity.class};
        b.showInFilter = false;
        b.filterActivities = filterActivities;
        b.viewStateListener = new FloatWindowListener() {
                    @Override
                    public void onShow() {
                        // 如果不是录音状态则直接隐藏
                        if (!isRecord){
                            FloatingViewHelp.get().hide();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        // 滑出边界调整位置
                        if (floatWindow.getY() > DensityUtil.getScreenHeight() * 0.8){
                            floatWindow.updateY((int) (DensityUtil.getScreenHeight() * 0.8));
                        }
                        if (floatWindow.getY() < floatWindow.getView().getHeight()){
                            floatWindow.updateY(floatWindow.getView().getHeight());
                        }
                    }

                };
        b.permissionListener = new FloatWindowPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtil.show("请先允许悬浮窗权限");
                    }
                };
        b.desktopShow = true;
        b.tag = windowTag;
        b.build();
        // Fetched again by tag because the value returned by `build()` is not kept.
        floatWindow = FloatWindowManager.get(windowTag);
        // `floatWindow` is now set, so `show()` displays the window and fills in the time instead
        // of calling `init()` again.
        show();
        bind();
    }

    public void cancelWindow(){
        // After this, `floatWindow` is null, so the next `show()` while recording rebuilds
        // everything through `init()`.
        FloatWindowManager.destroy(windowTag);
        floatWindow = null;
    }


    /**
     * 销毁事件
     */
    public void destroy(boolean finish) {
        // Cleared first, so any later `get()` returns a new instance. This object still finishes
        // the cleanup below.
        floatingViewHelp = null;
        // Each recorder is stopped and reset only if it reports that it is currently recording.
        if (AudioRecordController.Companion.getInstance().isRecording()){
            AudioRecordController.Companion.getInstance().stopRecording();
            AudioRecordController.Companion.getInstance().resetState();
        }
        if (SpeechRecorder.Companion.getInstance().getRecording()){
            SpeechRecorder.Companion.getInstance().stopRecording();
            SpeechRecorder.Companion.getInstance().resetState();
        }
        // Only when `finish` is true is the SDK bridge reset as well.
        if (finish){
            SdkBridge.reset();
        }
        // 结束悬浮窗
        cancelWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 录音状态
     */
    public FloatingViewHelp setRecording() {
        isRecord = true;
        recordState = STATE_RECORDING;
        return this;
    }

    /**
     * 设置录音类型而已
     */

    public FloatingViewHelp setTypeRealtime() {
        this.recordType = RECORD_REALTIME;
        return this;
    }

    public FloatingViewHelp setTypeRecordStore() {
        this.recordType = RECORD_STORE;
        return this;
    }

    /**
     * When `isRecord` is false this returns without doing anything, even if the window was never
     * created.
     */
    public FloatingViewHelp show() {
        if (isRecord) {
            if (floatWindow != null) {
                if (!floatWindow.isShowing()) {
                    floatWindow.show();
                }
            } else {
                init();
            }
            updateRecordTime();
        }
        return this;
    }

    public FloatingViewHelp hide() {
        if (floatWindow != null) {
            if (floatWindow.isShowing()) {
                floatWindow.hide();
            }
        }
        return this;
    }


    public FloatingViewHelp showOrGoneWindow() {
        if (isRecord) {
            show();
        } else {
            hide();
        }
        return this;
    }


    public boolean isRecording() {
        return isRecord;
    }

    /**
     * Acts only while recording. It refreshes the window manager and moves the untagged window
     * back to the default position, using the dimensions of the new orientation.
     */
    public void onConfigurationChanged() {
        if (isRecording()) {
            curScreenType = AppContext.get().getResources().getConfiguration().orientation;
            FloatWindowManager.refresh();
            if (FloatWindowManager.get() != null) {
                int defaultX = DensityUtil.getScreenWidth() - DensityUtil.dp2px(101f);
                int defaultY = (int) (DensityUtil.getScreenHeight() * 0.3f);
                FloatWindowManager.get().updateX(defaultX);
                FloatWindowManager.get().updateY(defaultY);
            }
        }
    }

    public void onResume(int screenType) {
        // Repositions only when the orientation passed in differs from the stored one.
        if (curScreenType != screenType) {
            onConfigurationChanged();
        }
    }

    /**
     * 绑定点击事情
     */
    private void bind() {
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //准备回去
                if (AudioRecordController.Companion.getInstance().isRecording()) {
                    RecordTingJianActivity.start(AppContext.get(), recordType);
                } else {
                    RecordActivity.start(AppContext.get(), recordType);
                }
            }
        });
    }

    private int count = 0;
    /**
     * Delivered on the main thread, so updating the `TextView` here needs no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordTime(AudioRecordTimeEvent event) {
        updateRecordTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordTime(RecordTimeEvent event) {

        updateRecordTime();
    }

    private void updateRecordTime() {
        if (textView != null && isRecord) {
            // The value is read from `AudioRecordController` while it records, otherwise from
            // `SpeechRecorder`. It is divided by 1000 before formatting, so 65000 becomes 65.
            long elapsedMs = AudioRecordController.Companion.getInstance().isRecording() ? AudioRecordController.Companion.getInstance().getElapsedSeconds() : SpeechRecorder.Companion.getInstance().getDurationSeconds();
            textView.setText(AsrUtils.formatDurationHms(elapsedMs / 1000));
            // Reapplies the paused label and grey background on each refresh. Going back to the
            // recording look happens only in `markStateResume()` or `markStateRecording()`.
            if (recordState == STATE_PAUSE){
                if (tvStateText != null) {
                    tvStateText.setText("已暂停");
                    if (floatView != null) floatView.setBackgroundResource(R.drawable.bg_ast_window_gray);
                }
            }
        }
    }

    /**
     * 回到界面就不要进行操作
     */
    public boolean isRecordOnTop() {
        return false;
    }

    public void needJump2Record() {
    }


    /**
     * 把值重置为默认的值
     */
    public FloatingViewHelp markStateFinish() {
        // Posts RecordFinishEvent on the EventBus but does not hide or destroy the window.
        isRecord = false;
        // With `isRecord` false, later `show()` calls do nothing and `onShow` hides the window.
        // The label and background keep their last state.
        recordState = STATE_IDLE;
        EventBus.getDefault().post(new RecordFinishEvent());
        if (textView != null) {
            textView.setText("00:00:00");
        }
        return this;
    }


    /**
     * 暂停状态
     */
    public FloatingViewHelp markStatePause() {
        // `isRecord` is not changed here, so the window stays visible and keeps refreshing while
        // paused.
        recordState = STATE_PAUSE;
        if (tvStateText != null) tvStateText.setText("已暂停");
        if (floatView != null) floatView.setBackgroundResource(R.drawable.bg_ast_window_gray);
        return this;
    }



    /**
     * 录音状态
     */
    public FloatingViewHelp markStateRecording() {
        isRecord = true;
        recordState = STATE_RECORDING;
        if (tvStateText != null) tvStateText.setText("录音中");
        if (floatView != null) floatView.setBackgroundResource(R.drawable.bg_ast_window);
        return this;
    }

    /**
     * 录音状态
     */
    public FloatingViewHelp markStateResume() {
        // Unlike `markStateRecording()`, this leaves `isRecord` as it is, so it restores the look
        // without enabling `show()`.
        recordState = STATE_RECORDING;
        if (tvStateText != null) tvStateText.setText("录音中");
        if (floatView != null) floatView.setBackgroundResource(R.drawable.bg_ast_window);
        return this;
    }
}
