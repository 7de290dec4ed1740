/*
 * Shows the transcript of one imported audio recording and plays its audio in step with the text.
 * initData reads a ConvertRecordEntity from the intent and hands it to an AudioImportPresenter.
 * initView then builds the original-text page, wires the section adapter, loads the audio and
 * waveform, and starts tracking the upload status. Presenter callbacks later fill in the sections,
 * the tabs and the AI order and note pages. Playback state is shared through mediaPlayer,
 * lastPosition, playerReady and two handler tasks that refresh the time label and scroll the
 * waveform while audio plays. Edits, keypoint marks, renames and exports go back through the
 * presenter, and results are posted with EventBus.getDefault().post so other screens can react.
 */
package com.evledex.asrsdk.ui;

import unnamed.ActionCallback;
import com.evledex.asrsdk.bean.ast.EditorUpdateEntity;
import unnamed.SpeedPopup;
import unnamed.BaseAdapterItem;
import unnamed.RecordUpdateKt;
import unnamed.AppraiseObserver;
import unnamed.SaveEventConsumer;
import unnamed.DisposableConsumer;
import unnamed.ErrorMessageConsumer;
import unnamed.SaveResultConsumer;
import unnamed.SubscriptionConsumer;
import unnamed.ResultCodeMapper;
import unnamed.SaveListMapper;
import unnamed.VoiceUpdateMapper;
import unnamed.TipDialog;
import unnamed.PermissionHelper2;
import unnamed.ResourceUtils;
import unnamed.ContactFilterMapper;
import unnamed.ApiService;
import pub.devrel.easypermissions.EasyPermissions;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import kotlin.jvm.functions.Function5;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixbevio.AstSectionAdapter;
import ixbevio.BaseActivity;
import ixbevio.BaseTitleActivity;

import com.google.gson.Gson;
import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.AppraiseRequest;
import com.evledex.asrsdk.bean.ast.AstDownloadEvent;
import com.evledex.asrsdk.bean.ast.AstRenameEvent;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.EditorUpdateVoiceRequest;
import com.evledex.asrsdk.bean.ast.IconItem;
import com.evledex.asrsdk.bean.ast.KeypointRange;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import com.evledex.asrsdk.bean.ast.ShareWithEmail;
import com.evledex.asrsdk.bean.ast.SpeedIconItem;
import com.evledex.asrsdk.ui.aiprocess.AstAiContentEditActivity;
import com.evledex.asrsdk.widget.AsrWaveView;
import com.evledex.asrsdk.widget.AudioProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AiOrderDialog;
import unnamed.AiOrderPanel;
import unnamed.ApiClient;
import unnamed.AppConfig3;
import unnamed.AppraiseDetailsDialog;
import unnamed.AppraiseDialog;
import unnamed.AsrConfig;
import unnamed.AsrUtils;
import unnamed.AstRecordUpdateKt;
import unnamed.AppConfig2;
import unnamed.AstUtils;
import unnamed.DownloadTaskManager;
import unnamed.AudioImportPresenter;
import unnamed.CircularSelectDialog;
import unnamed.ConvertManager;
import unnamed.DensityUtil;
import unnamed.DoneCallback;
import unnamed.EditResultEvent;
import unnamed.FileUtil2;
import unnamed.InputDialog;
import unnamed.ItemIndexEvent;
import unnamed.KeypointEvent;
import unnamed.KeypointRangeListener;
import unnamed.ListChangeEvent;
import unnamed.LoadingView;
import unnamed.NamedCode;
import unnamed.NetReceiverUtils;
import unnamed.OrderEventListener;
import unnamed.OriginalTextHolder;
import unnamed.PermissionApplyDialog;
import unnamed.PlaybackPopup;
import unnamed.PreferenceStore;
import unnamed.Presenter;
import unnamed.ProgressListener2;
import unnamed.ReloadEvent;
import unnamed.ResultPagerAdapter;
import unnamed.ResultSegment;
import unnamed.ResultTabAdapter;
import unnamed.SaveEvent;
import unnamed.ScreenUtils;
import unnamed.SendEmailDialog;
import unnamed.SmartNotesView;
import unnamed.SpaceItemDecoration;
import unnamed.TextRange;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;
import unnamed.UpdateEvent;
import unnamed.UploadTaskHolder;
import unnamed.ViewListeners;
import unnamed.VoiceResultPopupWindow;
import unnamed.VolumeResult;
import unnamed.WaveFileManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is the click listener for most of its buttons, and onClick dispatches on the view
 * id. It also receives presenter and popup callbacks through LoadingView, ProgressListener2,
 * OrderEventListener and PlaybackPopup.PlaybackListener. Most state lives in public fields so that
 * the static helpers and listener objects below can read and change it.
 */
public class ImportAudioDetailActivity extends BaseTitleActivity implements View.OnClickListener, LoadingView, ProgressListener2, OrderEventListener, PlaybackPopup.PlaybackListener, EasyPermissions.PermissionCallbacks {
    public AsrWaveView waveView;
    public ResultTabAdapter tabAdapter;
    public AudioProgressView progressView;
    public TextView tvTip;
    public ImageView ivSpeed;
    public TextView tvSpeed;
    public PlaybackPopup editorDialog;
    public ImageView ivNextTrack;
    public ImageView ivPrevTrack;
    public TextView tvSubmit;
    public TextView tvFindCount;
    public UploadTaskHolder uploadHelper;
    public View rlIndex;
    public View renameButton;
    public View rootAstInput;
    public EditText etInput;
    public View tvCancel;
    // 语音转换记录
    public ConvertRecordEntity convertRecord;
    public TextView tvSearchResult;
    // 音乐播放器
    public MediaPlayer mediaPlayer;
    /**
     * Holds the path last handed to the player. It is written by onMediaPrepared and by
     * preparePlayer, so it can differ from playPath until a prepare has run.
     */
    public String currentPlayPath;
    public ImageView ivPrev;
    public ImageView ivNext;
    public View layoutSwitchFilter;
    // 播放设置
    public PlaybackParams playbackParams;
    public View llSearchAndSwitch;
    public View bottomLl;
    public View llSearchIcon;
    public ImageView ivSearchIcon;
    // 音频的播放地址
    public String playPath;
    public TextView tvSearchText;
    // 上次播放的进度
    public int lastPosition;
    public View viewPcmLine;
    public ProgressBar pbDownloadProgress;
    public TextView tvAudioDownloadLoading;
    // 当前播放文件的进度
    public long currentPositionMs;
    public TextView tvNavigation;
    // 上次 Seek 操作的时间
    public long lastSeekTime;
    public View layoutUploadStatus;
    public View rlContent;
    /**
     * Chooses whether sections show their filtered or their raw content. It is copied into the
     * presenter and the section adapter, read by getAllSectionText, and saved per appFileID
     * through AstUtils when the filter switch is tapped.
     */
    public boolean filterEnabled;
    public ImageView ivFilter;
    public ImageView ivKeypointIcon;
    public TextView tvFilter;
    public TextView tvKeypointText;
    /**
     * Picks which content export and share act on: 3 means the plain transcript, 1 the AI note
     * text, 2 the AI order text. It is written only through setAiType.
     */
    public int aiType;
    public View llKeypoint;
    public RecyclerView rvResultTab;
    public TextView tvMainAiOrder;
    public SendEmailDialog shareDialog;
    public TextView tvMainAiNote;
    public View tvDispatch;
    public View llOperation;
    public PopupWindow moreMenu;
    public View rlReadTip;
    public TextView tvRemainingTime;
    /**
     * Index of this record in the list screen that opened it, taken from the "position" extra, or
     * -1 when missing. It is sent back in ItemIndexEvent and ListChangeEvent.
     */
    public int listPosition;
    public AppraiseDialog appraiseDialog;
    public VoiceResultPopupWindow navPopup;
    public AppraiseDetailsDialog appraiseDetailsDialog;
    /**
     * Last status passed to onVoiceStatusChanged, where 1 triggers showSuccessState.
     */
    public int resultState;
    public InputDialog renameDialog;
    public ResultPagerAdapter pagerAdapter;
    public View notesView;
    public ViewPager viewPager;
    public View orderView;
    public TextView tvOrder;
    public View originalView;
    public RelativeLayout rlTip;
    public TextView tvOrderTipClose;
    public RecyclerView rvContent;
    public SmartNotesView aiNoteView;
    public TextView tvTime;
    public AiOrderPanel aiOrderView;
    public ImageView ivPlay;
    public OriginalTextHolder originalTextHolder;
    /**
     * Set while the email share dialog is open, so that onKeyboardLayout does not show the search
     * input when the dialog's own field raises the keyboard.
     */
    public boolean isRenaming = false;
    public boolean automaticUpload = false;
    /**
     * Cleared while the rename dialog is open and restored when it is dismissed. onKeyboardLayout
     * reads it before showing the search input.
     */
    public boolean searchPanelEnabled = true;
    public boolean autoAiOrder = false;
    public boolean autoAiNote = false;
    /**
     * The adapter takes five callbacks. The first seeks to a section's offset and plays. The
     * second shows the search position counter. The third hides the index bar and turns keypoint
     * mode off. The last two return null and do nothing.
     */
    public AstSectionAdapter sectionAdapter = new AstSectionAdapter(new Function1() {
        @Override
        public final Object invoke(Object o1) {
            // The offset arrives in milliseconds as a Long. With pageOffset 0, an offset of 12500
            // makes lastPosition 12500, and the progress label updates before playback starts.
            Long offsetInMs = (Long) o1;
            setLastPosition(offsetInMs.intValue());
            updateProgress(lastPosition);
            // When paused, playOrPause starts playback, and the prepared or ready path seeks to
            // lastPosition first. When already playing, a plain seek is enough.
            if (!mediaPlayer.isPlaying()) {
                playOrPause(playPath);
            } else {
                mediaPlayer.seekTo(lastPosition);
            }
            return null;
        }
    }, new Function2() {
        @Override
        public final Object invoke(Object o1, Object o2) {
            Integer index = (Integer) o1;
            Integer total = (Integer) o2;
            rlIndex.setVisibility(View.VISIBLE);
            // The index is zero-based, so index 0 of 7 matches is shown as "1/7".
            tvFindCount.setText(index.intValue() + 1 + "/" + total);
            return null;
        }
    }, new Function0() {
        @Override
        public final Object invoke() {
            rlIndex.setVisibility(View.GONE);
            updateKeypointState(false);
            return null;
        }
    }, new Function5<String, String, Integer, TextRange, Boolean, Unit>() {

        @Override
        public Unit invoke(String oldStr, String newStr, Integer offset, TextRange range, Boolean isFilter) {
            return null;
        }
    }, new Function4() {
        @Override
        public final Object invoke(Object o1, Object o2, Object o3, Object o4) {
            return null;
        }
    });
    /**
     * Subtracted from every position in setLastPosition. The code here never changes it from 0.
     */
    public int pageOffset = 0;
    // 播放速度单位（SDK版本需要在23以上）
    public float playbackSpeed = 1.0F;
    /**
     * Reset by resetSearch. Nothing else here reads or writes it.
     */
    public boolean seekPending = false;
    public boolean playPending = false;
    /**
     * True once a prepare that did not auto-play has finished. playOrPause then starts the player
     * directly instead of preparing it again. onMediaPrepared, the first prepare done in
     * prepareMusic, does not set it.
     */
    public boolean playerReady = false;
    /**
     * Remembers the keyboard state that onKeyboardLayout saw last, so that each open or close
     * change is handled once even though global layout callbacks fire many times.
     */
    public boolean keyboardClosed = true;
    /**
     * A Handler bound to the thread that constructs the activity. It runs the progress, waveform,
     * read-tip and original-tip tasks, all of which touch views.
     */
    public Handler handler = new Handler();
    public long viewStartMs = 0L;
    /**
     * Fixed at 50 in the constructor. Nothing shown reads it.
     */
    public final int sampleWindow;
    /**
     * Delay in milliseconds between waveform scroll updates. onSpeedSelected recomputes it as 50
     * divided by the speed, so 2.0x gives 25 ms and 0.5x gives 100 ms, which keeps the scroll
     * smooth relative to the audio.
     */
    public int speedInterval;
    /**
     * Seconds left in the "resume reading" tip countdown. It starts at 5, readTipTask lowers it
     * once per second, and hideReadTip sets it to 0 early.
     */
    public int readTipSeconds;
    /**
     * Refreshes the play button and time label every 500 ms from the live player position.
     */
    public Runnable progressTask;
    /**
     * Scrolls the waveform to the live position every speedInterval milliseconds.
     */
    public Runnable waveTask;
    public String pendingText;
    /**
     * The audio download and the waveform download each set one of these two flags. loadAudioFile
     * runs on success only once both are true.
     */
    public boolean downloadFileDone;
    public boolean waveFileDone;
    /**
     * Pixel positions of the clip start and end on the waveform, computed in applyClipRange from
     * the clip times and the wave view width.
     */
    public int wavePixelStart;
    public int wavePixelEnd;
    // 时长
    public int durationMs;
    // 读取开始时间
    public long readStartMs;
    public long viewEndMs;
    /**
     * Gates the appraisal flow in onBackPressed. Shown code only reads it there and folds extra
     * conditions into it.
     */
    public boolean appraiseEnabled;
    public Runnable readTipTask;
    /**
     * Seconds left in the countdown shown by updateOriginalTip.
     */
    public int originalTipSeconds;
    public Runnable originalTipTask;

    /**
     * The constructor builds the repeating Runnables here rather than at field level because they
     * capture the handler and the other fields. Each task reposts itself only while its stop
     * condition has not been reached.
     */
    public ImportAudioDetailActivity() {
        sampleWindow = 50;
        speedInterval = 50;
        readTipSeconds = 5;
        progressTask = new Runnable() {
            @Override
            public final void run() {
                // The task stops rescheduling itself as soon as the player is no longer playing,
                // so a pause or a completion ends the loop without an explicit removeCallbacks.
                updateProgress(mediaPlayer.getCurrentPosition());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(progressTask, 500L);
                }
            }
        };
        waveTask = new Runnable() {
            @Override
            public final void run() {
                // Turns the position into a fraction of the total. For example 30000 ms of 120000
                // ms is 0.25, which scrolls a quarter of the wave width.
                scrollWaveTo((float) mediaPlayer.getCurrentPosition() / getVoiceDuration());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(waveTask, speedInterval);
                }
            }
        };
        pendingText = null;
        downloadFileDone = false;
        waveFileDone = false;
        wavePixelStart = 0;
        wavePixelEnd = 0;
        durationMs = 0;
        readStartMs = 0L;
        viewEndMs = 0L;
        appraiseEnabled = false;
        readTipTask = new Runnable() {
            @Override
            public final void run() {
                // The seconds are shown first and then lowered, so a start value of 5 shows 5, 4,
                // 3, 2, 1 and then 0. At 0 updateReadTipSeconds removes the task and fades the tip
                // out.
                updateReadTipSeconds(ImportAudioDetailActivity.this, readTipSeconds);
                if (readTipSeconds > 0) {
                    handler.postDelayed(this, 1000L);
                    readTipSeconds--;
                }
            }
        };
        originalTipSeconds = 5;
        originalTipTask = new Runnable() {
            @Override
            public final void run() {
                updateOriginalTip(ImportAudioDetailActivity.this);
            }
        };
    }

    /**
     * Static pass-through helpers like this one give the separate listener objects access to
     * activity state. The many presenterForX helpers all return the same presenter field.
     */
    public static TextView getTitleView(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.titleView;
    }

    /**
     * Runs after the first prepare started by prepareMusic. It passes -1 to updateProgress, and
     * since -1 / 1000 is 0 in integer arithmetic the label shows zero elapsed time. It does not
     * set playerReady, so the first play prepares the source again.
     */
    private void onMediaPrepared(MediaPlayer player) {
        updateProgress(-1L);
        currentPlayPath = playPath;
    }

    public static void resetKeypointState(ImportAudioDetailActivity importAudioDetailActivity) {
        importAudioDetailActivity.updateKeypointState(false);
    }

    /**
     * Order of checks: an empty transcript shows a toast and closes the more menu. A running AI
     * job shows a tip. If no order page exists yet, a confirmation dialog asks first. Otherwise
     * the existing panel restarts the order.
     */
    public static void onAiOrderClick(ImportAudioDetailActivity importAudioDetailActivity) {
        if (importAudioDetailActivity.getAllSectionText().isEmpty()) {
            ToastUtil.show("文本不能为空");
            if (importAudioDetailActivity.moreMenu != null && importAudioDetailActivity.moreMenu.isShowing()) {
                importAudioDetailActivity.moreMenu.dismiss();
            }
            return;
        }
        if (!importAudioDetailActivity.showAiRunningTip()) {
            if (importAudioDetailActivity.orderView == null) {
                new AiOrderDialog(importAudioDetailActivity, new ConfirmActionListener(importAudioDetailActivity)).show();
                return;
            }
            importAudioDetailActivity.aiOrderView.showDeleteConfirm();
        }
    }

    private boolean onSpeedPicked(SpeedIconItem speedIconItem) {
        onSpeedSelected(speedIconItem);
        return true;
    }

    public static boolean setSearchPanelEnabled(ImportAudioDetailActivity importAudioDetailActivity, boolean enabled) {
        importAudioDetailActivity.searchPanelEnabled = enabled;
        return enabled;
    }

    /**
     * Uses the same checks as the order button. When no notes page exists yet, the presenter
     * requests a note and ListResultHandler receives the result. An existing page restarts
     * generation directly.
     */
    public static void onAiNoteClick(ImportAudioDetailActivity importAudioDetailActivity) {
        if (importAudioDetailActivity.getAllSectionText().isEmpty()) {
            ToastUtil.show("文本不能为空");
            if (importAudioDetailActivity.moreMenu != null && importAudioDetailActivity.moreMenu.isShowing()) {
                importAudioDetailActivity.moreMenu.dismiss();
            }
            return;
        }
        if (!importAudioDetailActivity.showAiRunningTip()) {
            if (importAudioDetailActivity.notesView == null) {
                ((AudioImportPresenter) importAudioDetailActivity.presenter).fetchAiTranslateList(new ListResultHandler(importAudioDetailActivity));
                return;
            }
            importAudioDetailActivity.aiNoteView.showRegenerateDialog();
        }
    }

    public static int durationOf(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.getVoiceDuration();
    }

    public static Runnable getReadTipTask(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.readTipTask;
    }

    /**
     * Always refreshes the remaining-seconds text. When the count reaches 0 or below, it stops the
     * task and starts a 300 ms alpha animation from 1 to 0 that AlphaAnimationListener applies.
     */
    public static void updateReadTipSeconds(ImportAudioDetailActivity importAudioDetailActivity, int seconds) {
        importAudioDetailActivity.tvRemainingTime.setText(String.format(importAudioDetailActivity.getString(R.string.ast_read_tip_remaining_time_seconds), Integer.valueOf(seconds)));
        if (seconds <= 0) {
            importAudioDetailActivity.handler.removeCallbacks(importAudioDetailActivity.readTipTask);
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.addUpdateListener(new AlphaAnimationListener(importAudioDetailActivity));
            animator.setDuration(300L);
            animator.start();
        }
    }

    public static int getReadTipSeconds(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.readTipSeconds;
    }

    public static int getSpeedInterval(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.speedInterval;
    }

    /**
     * A postfix decrement, so it returns the value from before the decrement.
     */
    public static int decrementReadTipSeconds(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.readTipSeconds--;
    }

    /**
     * Maps a pager index to a tab type by comparing page views: 1 for the order page, 2 for the
     * notes page, 0 for anything else. With pages [original, order, notes], index 2 returns 2.
     */
    public static int getPageType(ImportAudioDetailActivity importAudioDetailActivity, int position) {
        View view = importAudioDetailActivity.pagerAdapter.getPageView(position);
        if (view == importAudioDetailActivity.orderView) {
            return 1;
        }
        if (view == importAudioDetailActivity.notesView) {
            return 2;
        }
        return 0;
    }

    /**
     * Each call with seconds left shows the tip, reposts itself after one second and counts down.
     * Starting from 5, five calls show 5 to 1 and the sixth hides the tip with the plain text. The
     * close button in addOrderPage cancels the task early.
     */
    public static void updateOriginalTip(ImportAudioDetailActivity importAudioDetailActivity) {
        String string;
        if (importAudioDetailActivity.originalTipSeconds > 0) {
            importAudioDetailActivity.rlTip.setVisibility(View.VISIBLE);
            string = String.format(importAudioDetailActivity.context.getString(R.string.ast_view_the_original_or_written_version_sec), Integer.valueOf(importAudioDetailActivity.originalTipSeconds));
            importAudioDetailActivity.handler.postDelayed(importAudioDetailActivity.originalTipTask, 1000L);
            importAudioDetailActivity.originalTipSeconds--;
        } else {
            string = importAudioDetailActivity.context.getString(R.string.ast_view_the_original_or_written_version);
            importAudioDetailActivity.handler.removeCallbacks(importAudioDetailActivity.originalTipTask);
            importAudioDetailActivity.rlTip.setVisibility(View.GONE);
        }
        importAudioDetailActivity.tvOrderTipClose.setText(string);
    }

    public static AstSectionAdapter getSectionAdapter(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.sectionAdapter;
    }

    public static PlaybackPopup getEditorDialog(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.editorDialog;
    }

    public static ResultTabAdapter getTabAdapter(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.tabAdapter;
    }

    public static void switchToTypeOf(ImportAudioDetailActivity importAudioDetailActivity, int type) {
        importAudioDetailActivity.switchToType(type);
    }

    public static void closeSearchOf(ImportAudioDetailActivity importAudioDetailActivity) {
        importAudioDetailActivity.closeSearch();
    }

    private void onContactSearchFailed(String msg) {
        shareDialog.onLoadFailed(msg);
    }

    public static Presenter presenterForNotes(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForKeypoint(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForAudio(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    /**
     * Used by togglePlay after a rewind to 0, posted with a short delay so the seek and the
     * progress update happen before playback restarts.
     */
    private void resumePlay() {
        playOrPause(playPath);
    }

    public static Presenter presenterForOrder(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static void updateInputStateOf(ImportAudioDetailActivity importAudioDetailActivity, int type) {
        importAudioDetailActivity.updateInputState(type);
    }

    public static ResultPagerAdapter getPagerAdapter(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.pagerAdapter;
    }

    private void onSubmitFailed(String msg) {
        ToastUtil.show(msg);
        hideLoading();
    }

    public static Presenter presenterForSubmit(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForDuration(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForTrack(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForEdit(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    /**
     * On a successful full submit, the result is reloaded and the submit button is disabled and
     * greyed. ItemIndexEvent with listPosition is posted, and then ReloadEvent so the list page
     * refreshes.
     */
    private void onSubmitSuccess(String api) {
        ((AudioImportPresenter) presenter).loadVoiceDetail();
        hideLoading();
        tvSubmit.setText("已提交");
        tvSubmit.setEnabled(false);
        tvSubmit.setTextColor(ContextCompat.getColor(this, R.color.color_gray_909ab2));
        EventBus.getDefault().post(new ItemIndexEvent(listPosition));
        ToastUtil.show("提交成功");
        // 发送通知列表页刷新
        EventBus.getDefault().post(new ReloadEvent());
    }

    public static void addAiOrderTabOf(ImportAudioDetailActivity importAudioDetailActivity) {
        importAudioDetailActivity.addAiOrderTab(true);
    }

    public static void updateBottomBarOf(ImportAudioDetailActivity importAudioDetailActivity, int position) {
        importAudioDetailActivity.updateBottomBar(position);
    }

    public static Presenter presenterForRead(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForSeek(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    /**
     * Acts as the rename dialog's confirm handler and returns true only when a rename request is
     * sent. Empty names and names over 24 characters show a toast and return false. A 25-character
     * name is rejected. A valid name also reports action "4" for the record.
     */
    private boolean validateRename(String name) {
        int messageRes;
        if (TextUtils.isEmpty(name)) {
            messageRes = R.string.please_input_a_new_file_name;
        } else {
            if (name.length() <= 24) {
                showLoadingDialog();
                ((AudioImportPresenter) presenter).renameVoice(convertRecord.getId(), name);
                ApiClient.reportHandleStatus(convertRecord.getId(), "4");
                return true;
            }
            messageRes = R.string.please_input_a_file_name_not_more_than_24_char;
        }
        ToastUtil.showRes(messageRes);
        return false;
    }

    public static Presenter presenterForDelete(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForLoop(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForNoteRetry(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static void addAiNotePageOf(ImportAudioDetailActivity importAudioDetailActivity, int position) {
        importAudioDetailActivity.addAiNotePage(position, true);
    }

    private void onSaveError(String msg) {
        ToastUtil.show(msg);
        hideLoading();
    }

    /**
     * Moves the pager to the notes page and marks the notes tab as selected. tabAdapter is null
     * for flagged records, which skip initTabs.
     */
    public static void selectNoteTab(ImportAudioDetailActivity importAudioDetailActivity) {
        importAudioDetailActivity.switchToType(2);
        ResultTabAdapter adapter = importAudioDetailActivity.tabAdapter;
        if (adapter != null) {
            adapter.setSelectedType(2);
        }
    }

    public static boolean isFilterEnabled(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.filterEnabled;
    }

    public static Presenter presenterForPlay(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForOrderRetry(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static Presenter presenterForClipStart(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    public static void showFilterOn(ImportAudioDetailActivity importAudioDetailActivity) {
        importAudioDetailActivity.updateFilterIcon(true);
    }

    public static void selectOrderTab(ImportAudioDetailActivity importAudioDetailActivity) {
        importAudioDetailActivity.switchToType(1);
        ResultTabAdapter adapter = importAudioDetailActivity.tabAdapter;
        if (adapter != null) {
            adapter.setSelectedType(1);
        }
    }

    public static Presenter presenterForClipEnd(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    /**
     * Needs a record id; without one it shows a toast and sends nothing. The request comes from
     * the section adapter with the app file id and record id, and the result goes to
     * onSubmitSuccess or onSubmitFailed.
     */
    public static void submitFullText(final ImportAudioDetailActivity importAudioDetailActivity) {
        if (TextUtils.isEmpty(importAudioDetailActivity.convertRecord.getId())) {
            ToastUtil.show("数据异常");
            return;
        }
        importAudioDetailActivity.showLoading();
        // 调用提交接口
        ((AudioImportPresenter) importAudioDetailActivity.presenter).saveEditedVoice(
                importAudioDetailActivity.sectionAdapter.buildEditorRequest(importAudioDetailActivity.convertRecord.getAppFileID(), importAudioDetailActivity.convertRecord.getId()),
                null, false,
                str -> importAudioDetailActivity.onSubmitSuccess(str),
                error -> importAudioDetailActivity.onSubmitFailed(error));
    }

    public static PlaybackPopup setEditorDialog(ImportAudioDetailActivity importAudioDetailActivity, PlaybackPopup playbackPopup) {
        importAudioDetailActivity.editorDialog = playbackPopup;
        return playbackPopup;
    }

    /**
     * Only acts while the countdown is running. Zeroing the seconds and removing the task stops
     * the countdown, and the tip is hidden at once without the fade.
     */
    public static void hideReadTip(ImportAudioDetailActivity importAudioDetailActivity) {
        if (importAudioDetailActivity.readTipSeconds > 0) {
            importAudioDetailActivity.readTipSeconds = 0;
            importAudioDetailActivity.handler.removeCallbacks(importAudioDetailActivity.readTipTask);
            importAudioDetailActivity.rlReadTip.setVisibility(View.GONE);
        }
    }

    public static AiOrderPanel getAiOrderView(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.aiOrderView;
    }

    public static String getPlayPath(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.playPath;
    }

    public static long getCurrentPositionMs(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.currentPositionMs;
    }

    /**
     * Puts the share dialog into searching state and queries contacts by keyword. The response
     * passes through the presenter's ContactFilterMapper. The keyword is sent back with the
     * results so the dialog can match them to its query.
     */
    private void searchContacts(final String str) {
        shareDialog.showEmptyCallback();
        AudioImportPresenter importPresenter = (AudioImportPresenter) presenter;
        ImportAudioDetailActivity activity = this;
        Presenter.SuccessCallback<List> successCallback = list -> activity.onContactsSearched(str, list);
        Presenter.ErrorCallback errorCallback = error -> activity.onContactSearchFailed(error);
        importPresenter.request(ApiService.get().searchContacts(str, null).map(new ContactFilterMapper(importPresenter)), successCallback, errorCallback);
    }

    public static SmartNotesView getAiNoteView(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.aiNoteView;
    }

    /**
     * Keeps a reference so the dialog can be opened after appraisal. finish is passed as its
     * completion action, so closing it leaves the screen.
     */
    private void showAppraiseDetails(int score, String appraiseDetails) {
        (appraiseDetailsDialog = new AppraiseDetailsDialog(context, score, appraiseDetails, this::finish)).show();
    }

    private void onSearchNextClick(View v) {
        sectionAdapter.moveKeypoint(true);
    }

    public static long getLastSeekTime(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.lastSeekTime;
    }

    private void onSearchPrevClick(View v) {
        sectionAdapter.moveKeypoint(false);
    }

    private void onContactsLoaded(List list) {
        shareDialog.addUsers(list);
    }

    /**
     * Keyboard detection: if the root view is more than 200 px taller than the bottom of the
     * visible frame, the keyboard is treated as open. With a root of 2000 px and a visible bottom
     * of 1200 px, the gap of 800 px counts as open. This is skipped on the notes and order pages,
     * which handle their own input.
     */
    private void onKeyboardLayout(ValueAnimator animator) {
        int position = viewPager.getCurrentItem();
        if (isNotesPage(position) || isOrderPage(position)) {
            return;
        }
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        if (screenHeight - r.bottom > 200) {
            // When the keyboard opens, the bottom bars are hidden and the search input is shown,
            // unless the email dialog is open or renaming has turned the search panel off.
            if (keyboardClosed) { // 软键盘打开
                keyboardClosed = false;
                if (isRenaming) {
                    return;
                }
                if (searchPanelEnabled) {
                    rootAstInput.setVisibility(View.VISIBLE);
                }
                bottomLl.setVisibility(View.GONE);
                llSearchAndSwitch.setVisibility(View.GONE);
                llSearchIcon.setVisibility(View.GONE);
                return;
            }
        } else if (!keyboardClosed) { // 软键盘关闭
            rootAstInput.setVisibility(View.GONE);
            bottomLl.setVisibility(View.VISIBLE);
            llSearchAndSwitch.setVisibility(View.VISIBLE);
            llSearchIcon.setVisibility(View.VISIBLE);
            animator.start();
            keyboardClosed = true;
            if (!sectionAdapter.hasSearchKeyword()) {
                rlIndex.setVisibility(View.GONE);
                tvSearchText.setText("搜索");
                setSearchingState(false);
                sectionAdapter.resetSearch();
                ivSearchIcon.setImageResource(R.mipmap.icon_ast_search);
                etInput.clearFocus();
                resetSearch();
            }
        }
    }

    /**
     * Turns the waveform scroll offset into a time: scrollX / wave width × duration. A scroll of
     * 300 px on a 1200 px wave of 120000 ms gives 30000 ms. Negative overscroll counts as 0.
     */
    public static void seekToScrollPosition(final ImportAudioDetailActivity importAudioDetailActivity) {
        int scrollX = importAudioDetailActivity.progressView.getScrollX();
        if (scrollX < 0) {
            scrollX = 0;
        }
        int duration = importAudioDetailActivity.getVoiceDuration();
        double width = (double) importAudioDetailActivity.waveView.getWidth();
        int position = (int) ((scrollX / width) * duration);
        // For flagged records, a position outside the clip moves lastPosition to clipStart and
        // returns without seeking or updating the label.
        if (importAudioDetailActivity.convertRecord.isFlag()) {
            AudioImportPresenter importPresenter = (AudioImportPresenter) importAudioDetailActivity.presenter;
            if (position < importPresenter.playStartPos) {
                importAudioDetailActivity.setLastPosition(importPresenter.playStartPos);
                return;
            } else if (position > importPresenter.playStopPos) {
                importAudioDetailActivity.setLastPosition(importPresenter.playStartPos);
                return;
            }
        }
        importAudioDetailActivity.setLastPosition(position);
        // The player is seeked only while playing. When paused, the stored lastPosition is used by
        // the next start.
        if (importAudioDetailActivity.mediaPlayer != null && importAudioDetailActivity.mediaPlayer.isPlaying()) {
            importAudioDetailActivity.mediaPlayer.seekTo(position);
        }
        importAudioDetailActivity.updateProgress(position);
    }

    private void onPermissionDialogConfirm(View v) {
        ResourceUtils.getRationaleText(R.string.sdcard);
        PermissionHelper2.requestPermissions2(this, 102, BaseActivity.STORAGE_PERMISSIONS);
    }

    private void onEmailShareSuccess(List list) {
        shareDialog.onSendSuccess(list);
    }

    /**
     * Puts the position at the full duration, so a later tap on play in togglePlay sees
     * lastPosition equal to the duration and rewinds to 0.
     */
    private void onPlayCompleted(MediaPlayer player) {
        clearKeepScreenOn();
        sectionAdapter.pauseAutoScroll();
        setLastPosition(getVoiceDuration());
        mediaPlayer.seekTo(lastPosition);
        updateProgress(lastPosition);
    }

    private void onAiEmailShareSuccess(List list) {
        shareDialog.onSendSuccess(list);
    }

    /**
     * Undoes the 0.5 window dimming applied when the navigation popup opens.
     */
    private void restoreWindowAlpha(WindowManager.LayoutParams layoutParams) {
        layoutParams.alpha = 1f;
        getWindow().setAttributes(layoutParams);
    }

    public static boolean hasAiOrderResult(ImportAudioDetailActivity importAudioDetailActivity) {
        AiOrderPanel panel = importAudioDetailActivity.aiOrderView;
        return panel != null && panel.hasContent();
    }

    /**
     * Shows the clear icon only while the search field has text.
     */
    public static void setIconVisibility(ImageView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static boolean hasAiNoteResult(ImportAudioDetailActivity importAudioDetailActivity) {
        SmartNotesView noteView = importAudioDetailActivity.aiNoteView;
        return noteView != null && noteView.hasContent();
    }

    private void onUpdateVoiceFailed(String msg) {
        ((AudioImportPresenter) presenter).loadVoiceDetail();
        ToastUtil.show(msg);
    }

    /**
     * Builds the share request from the record. The type is 1 when the filter is off and 0 when it
     * is on. For aiType other than 3, the AI result is shared and the AI type is sent, plus the
     * note summary type when aiType is 1. Otherwise the plain transcript share endpoint is used.
     */
    private void shareByEmail(ConvertRecordEntity entity, List payload) {
        // 生成分享请求实体
        ShareWithEmail shareEntity = new ShareWithEmail();
        shareEntity.setShareName(AsrUtils.getLastFilePath());
        shareEntity.setSourceDataType(entity.getSourceDataType());
        shareEntity.setType(!AstUtils.isFilterEnabled(entity.getAppFileID()) ? 1 : 0);
        shareEntity.setSourceDataId(entity.getId());
        shareEntity.setUserId(AsrUtils.getUserId());
        shareEntity.setDetails(payload);
        int type = this.aiType;
        Presenter requestPresenter;
        Presenter.SuccessCallback<List> successCallback;
        Presenter.ErrorCallback errorCallback;
        Observable observable;
        if (type != 3) {
            shareEntity.setSourceDataAiType(type);
            if (this.aiType == 1) {
                shareEntity.setSourceDataSummaryType(aiNoteView.templateCode);
            }
            requestPresenter = (AudioImportPresenter) presenter;
            ImportAudioDetailActivity activity = this;
            successCallback = list -> activity.onAiEmailShareSuccess(list);
            errorCallback = msg -> activity.onAiEmailShareFailed(msg);
            observable = ApiService.get().shareAiResultByEmail(shareEntity);
        } else {
            requestPresenter = (AudioImportPresenter) presenter;
            ImportAudioDetailActivity activity = this;
            successCallback = list -> activity.onEmailShareSuccess(list);
            errorCallback = msg -> activity.onEmailShareFailed(msg);
            observable = ApiService.get().shareWithEmail(shareEntity);
        }
        requestPresenter.request(observable, successCallback, errorCallback);
    }

    private void onSaveResultFailed(String msg) {
        ((AudioImportPresenter) presenter).loadVoiceDetail();
        ToastUtil.show(msg);
    }

    public static void setLastPositionOf(ImportAudioDetailActivity importAudioDetailActivity, int position) {
        importAudioDetailActivity.setLastPosition(position);
    }

    /**
     * Scrolls the transcript to the chosen section and closes the navigation popup.
     */
    private void onNavigationItemClick(int position) {
        rvContent.scrollToPosition(position);
        PopupWindow popup = navPopup;
        if (popup != null && popup.isShowing()) {
            navPopup.dismiss();
        }
    }

    private void onSaveResultSuccess(String content) {
    }

    public static void updateProgressOf(ImportAudioDetailActivity importAudioDetailActivity, long ms) {
        importAudioDetailActivity.updateProgress(ms);
    }

    private void onEmailShareFailed(String msg) {
        shareDialog.onSendFailed(msg);
    }

    /**
     * Saves an edit to one section. It needs a record id and shows the loading view. Flagged
     * records submit the edited words and section results together. Records with edit flag 1 save
     * word lists. All others save result lists.
     */
    public static void saveSectionEdit(ImportAudioDetailActivity importAudioDetailActivity, String text, List list, SectionBean bean, int index) {
        if (TextUtils.isEmpty(importAudioDetailActivity.convertRecord.getId())) {
            ToastUtil.show("数据异常");
            return;
        }
        importAudioDetailActivity.showLoading();
        if (importAudioDetailActivity.convertRecord.isFlag()) {
            // Empty edited text sends an empty word list in the request, while the unchanged list
            // is still applied locally on success.
            List words = TextUtils.isEmpty(text) ? new ArrayList<>() : list;
            List savedList = list;
            ((AudioImportPresenter) importAudioDetailActivity.presenter).saveEditedVoice(
                    new EditorUpdateVoiceRequest(importAudioDetailActivity.convertRecord.getAppFileID(), importAudioDetailActivity.convertRecord.getId(), java.util.Collections.singletonList(new EditorUpdateEntity(words, bean.getWordList().isEmpty() ? "" : bean.getWordList().get(0).getId() + "")), AsrUtils.getUserId()),
                    importAudioDetailActivity.sectionAdapter.collectWordsWithReplacement(index, list), true,
                    str -> importAudioDetailActivity.onSectionSubmitSaved(savedList, bean, index, str),
                    error -> importAudioDetailActivity.onSaveError(error));
            return;
        }
        int editFlag = ((AudioImportPresenter) importAudioDetailActivity.presenter).currentVoice.getEditFlag();
        boolean empty = TextUtils.isEmpty(text);
        if (editFlag == 1) {
            if (empty) {
                list = new ArrayList<>();
            }
            importAudioDetailActivity.saveWords(importAudioDetailActivity.sectionAdapter.collectWordsWithReplacement(index, list), list);
            return;
        }
        List<ResultVoice.ResultDtoListBean> results;
        // Empty text on the result path keeps the section's current results. If there are none,
        // one bean with wp "g" and empty content is added so the save never sends an empty list.
        if (empty) {
            results = importAudioDetailActivity.sectionAdapter.collectWordsExcept(index);
            if (results.isEmpty()) {
                results.add(new ResultVoice.ResultDtoListBean().setWp("g").setContent(""));
            }
        } else {
            results = importAudioDetailActivity.sectionAdapter.collectWordsWithReplacement(index, list);
        }
        importAudioDetailActivity.saveResults(results);
    }

    private void onAiEmailShareFailed(String msg) {
        shareDialog.onSendFailed(msg);
    }

    public static void saveResultsOf(ImportAudioDetailActivity importAudioDetailActivity, List list) {
        importAudioDetailActivity.saveResults(list);
    }

    public static void saveWordsOf(ImportAudioDetailActivity importAudioDetailActivity, List list, List words) {
        importAudioDetailActivity.saveWords(list, words);
    }

    private void onContactsSearched(String keyword, List list) {
        shareDialog.onSearchResult(list, keyword);
    }

    /**
     * On a successful flagged save, the words are applied to the section bean and the row is
     * redrawn. Marking and editing are turned off, and a SaveEvent with the formatted result list
     * is posted.
     */
    private void onSectionSubmitSaved(List list, SectionBean bean, int index, String str) {
        PlaybackPopup.applyWords(list, bean);
        sectionAdapter.notifyItemChanged(index);
        AstSectionAdapter adapter = sectionAdapter;
        adapter.markEnabled = false;
        adapter.editEnabled = false;
        hideLoading();
        EventBus.getDefault().post(new SaveEvent(convertRecord.getId(), convertRecord.getAppFileID(), getTitleText(), AsrUtils.buildShortContentPreview(list)));
        ToastUtil.show("保存成功");
    }

    /**
     * After a word save, the result is reloaded from the presenter and a SaveEvent is posted so
     * listeners see the new text.
     */
    private void onWordsSaved(List list, String str) {
        ((AudioImportPresenter) presenter).loadVoiceDetail();
        ToastUtil.show("保存成功");
        EventBus.getDefault().post(new SaveEvent(convertRecord.getId(), convertRecord.getAppFileID(), getTitleText(), AsrUtils.buildShortContentPreview(list)));
    }

    /**
     * A prepare with play false only marks the player ready. Otherwise both tasks are removed
     * before being posted, so they never run twice, and the player seeks to lastPosition. On API
     * 23 and above, setting non-zero playback params on a prepared player starts playback, so
     * start is only called on older versions.
     */
    private void onPlayerPrepared(boolean play, MediaPlayer player) {
        if (!play) {
            this.playerReady = true;
            return;
        }
        this.handler.removeCallbacks(this.progressTask);
        this.handler.removeCallbacks(this.waveTask);
        this.handler.post(this.progressTask);
        this.handler.post(this.waveTask);
        this.mediaPlayer.seekTo(this.lastPosition);
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.playbackParams == null) {
                this.playbackParams = this.mediaPlayer.getPlaybackParams();
            }
            this.playbackParams.setSpeed(this.playbackSpeed);
            this.mediaPlayer.setPlaybackParams(this.playbackParams);
            return;
        }
        this.mediaPlayer.start();
    }

    /**
     * Only the IME search action is handled, and it returns true to consume it. An empty key or an
     * empty transcript shows a toast. A key found in the full text restarts search mode, since a
     * running search is exited first, and toasts the match count. A key that is not found resets
     * the search.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String key = v.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    ToastUtil.show("搜索的内容不能为空");
                    return true;
                }
                String allText = getAllSectionText();
                if (allText.isEmpty()) {
                    ToastUtil.show("暂无可供搜索的文字");
                    return true;
                }
                // 查找
                if (allText.contains(key)) {
                    setSearchingState(true);
                    rlIndex.setVisibility(View.VISIBLE);
                    // 搜索状态时
                    if (sectionAdapter.hasSearchKeyword()) {
                        // 退出搜索模式
                        sectionAdapter.resetSearch();
                    }
                    // 开启搜索模式
                    sectionAdapter.setSearchKeyword(key);
                    ToastUtil.showWithGravity(String.format("本次搜索共 %d 条结果", Integer.valueOf(sectionAdapter.getSearchCount())), Gravity.CENTER);
                } else {
                    resetSearch();
                    ToastUtil.show("没有搜索到结果");
                    sectionAdapter.resetSearch();
                }
                AsrUtils.hideKeyboard(this, etInput);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Item ids match those built in showExportMenu: 0 and 2 export Word with different flags, 1
     * opens the email dialog, 3 writes and shares a TXT file, and 4 copies text. Every choice
     * reports action "6" and returns true.
     */
    private boolean onExportItemClick(final ConvertRecordEntity convertRecordEntity, IconItem iconItem) {
        switch (iconItem.getId()) {
            case 0:
                ((AudioImportPresenter) presenter).convertRecord(convertRecordEntity, Boolean.TRUE, this.aiType);
                break;
            case 1: { // 发邮件
                ImportAudioDetailActivity activity = this;
                (shareDialog = new SendEmailDialog(this, key -> activity.searchContacts(key), results -> activity.shareByEmail(convertRecordEntity, results))).show();
                // Set before the dismiss listener is attached, and cleared when the dialog closes,
                // so keyboard handling leaves the search bar hidden while the dialog is open.
                isRenaming = true;
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        setRenaming(ImportAudioDetailActivity.this, false);
                    }
                });
                AudioImportPresenter importPresenter = (AudioImportPresenter) presenter;
                Presenter.SuccessCallback<List> successCallback = chats -> activity.onContactsLoaded(chats);
                Presenter.ErrorCallback errorCallback = ToastUtil::show;
                importPresenter.fetchContacts((Presenter.ResultCallback) successCallback);
                break;
            }
            case 2: // word导出
                ((AudioImportPresenter) presenter).convertRecord(convertRecordEntity, Boolean.FALSE, this.aiType);
                break;
            case 3: { // txt导出
                int type = this.aiType;
                String txtFileName;
                String text;
                // TXT content depends on aiType: 3 uses the full transcript, 1 the note view's
                // plain text, and anything else the order view's plain text. The file name also
                // comes from the record by aiType.
                if (type == 3) {
                    txtFileName = convertRecordEntity.getTxtFileNameByAiType(type);
                    text = getAllSectionText();
                } else if (type == 1) {
                    txtFileName = convertRecordEntity.getTxtFileNameByAiType(type);
                    text = aiNoteView.contentText();
                } else {
                    txtFileName = convertRecordEntity.getTxtFileNameByAiType(type);
                    text = aiOrderView.getContent();
                }
                shareFile(FileUtil2.writeTxt(txtFileName, text));
                break;
            }
            case 4: { // 复制到剪贴板
                int type = this.aiType;
                String content;
                // Copy uses a different mapping from TXT: 3 is the transcript, 2 the order text,
                // and any other value the note text.
                if (type == 3) {
                    content = getAllSectionText();
                } else if (type == 2) {
                    content = aiOrderView.getContent();
                } else {
                    content = aiNoteView.contentText();
                }
                AsrUtils.copyTextWithPermission(context, content);
                break;
            }
            default:
                break;
        }
        ApiClient.reportHandleStatus(convertRecordEntity.getId(), "6");
        return true;
    }

    public static boolean setRenaming(ImportAudioDetailActivity importAudioDetailActivity, boolean renaming) {
        importAudioDetailActivity.isRenaming = renaming;
        return renaming;
    }

    public static int setAiType(ImportAudioDetailActivity importAudioDetailActivity, int aiType) {
        importAudioDetailActivity.aiType = aiType;
        return aiType;
    }

    /**
     * If storage permission is already held, the export menu opens at once. Otherwise an
     * explanation dialog asks first and then requests permission with code 102, which
     * onPermissionsGranted and onPermissionsDenied check.
     */
    public static void requestSdcardPermission(final ImportAudioDetailActivity importAudioDetailActivity) {
        if (EasyPermissions.hasPermissions(importAudioDetailActivity.context, BaseActivity.STORAGE_PERMISSIONS)) {
            importAudioDetailActivity.showExportMenu();
            return;
        }
        PermissionApplyDialog dialog = new PermissionApplyDialog(importAudioDetailActivity.context, 102).setTitleRes(R.string.permission_request_sdcard).setContent(R.string.permission_person_sdcard);
        dialog.nextListener = v -> importAudioDetailActivity.onPermissionDialogConfirm(v);
        dialog.show();
    }

    public static long setLastSeekTime(ImportAudioDetailActivity importAudioDetailActivity, long time) {
        importAudioDetailActivity.lastSeekTime = time;
        return time;
    }

    public static PopupWindow getMoreMenu(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.moreMenu;
    }

    public static Presenter presenterForMark(ImportAudioDetailActivity importAudioDetailActivity) {
        return importAudioDetailActivity.presenter;
    }

    private void onToolbarAlpha(ValueAnimator animator) {
        this.bottomLl.setAlpha((Float) animator.getAnimatedValue());
    }

    /**
     * Shows the transcript area once conversion has succeeded and starts the reading timer.
     * onBackPressed uses readStartMs to add up viewing time.
     */
    public final void showSuccessState() {
        ((AudioImportPresenter) this.presenter).loadVoiceDetail();
        this.llSearchAndSwitch.setVisibility(View.VISIBLE);
        this.layoutUploadStatus.setVisibility(View.GONE);
        this.rlContent.setVisibility(View.VISIBLE);
        // 记录阅读开始时间
        this.readStartMs = System.currentTimeMillis();
    }

    // 总时长
    public final int getVoiceDuration() {
        // The duration is computed once and cached. The file's own duration is preferred, and the
        // stored voice time is the fallback when the file is missing or unreadable. A result of 0
        // is not cached, so it is computed again on the next call.
        if (this.durationMs == 0) {
            int readDuration = this.convertRecord.voiceExists() ? readDuration() : 0;
            this.durationMs = readDuration <= 0 ? (int) this.convertRecord.getVoiceTime() : readDuration;
        }
        return this.durationMs;
    }

    /**
     * Clears the window flag that playOrPause sets with addFlags(FLAG_KEEP_SCREEN_ON) when playback starts.
     */
    public final void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Downloads the record's audio from the server, where the record reads it back, and its wave
     * when the server has one; without one, waveFileDone is set and the wave is built from the audio.
     */
    public final void downloadAudioFile() {
        String fileUrl = AppConfig2.baseUrl + "cmmo-saas-mdc/file/download?fileId=";
        DownloadTaskManager downloads = DownloadTaskManager.SingletonHolder.INSTANCE;
        this.playPath = downloads.resolvePath(this.convertRecord.getAppFileID());
        this.waveFileDone = TextUtils.isEmpty(this.convertRecord.getWaveFileId());
        downloads.startDownload(fileUrl + this.convertRecord.getMdcId(), this.convertRecord.getAppFileID());
        if (!this.waveFileDone) {
            downloads.startDownload(fileUrl + this.convertRecord.getWaveFileId(), this.convertRecord.getAppFileID() + ".wave");
        }
    }

    /**
     * Replaces the download progress with the waveform UI, asks the presenter to load wave data,
     * and prepares the player. It then reads the real duration, which blocks while the file is
     * prepared. Finally it puts the view at clipStart: with a clipStart of 10000 of 40000 ms, the
     * wave scrolls to 0.25 of its width.
     */
    public final void loadAudioFile() {
        this.progressView.setVisibility(View.VISIBLE);
        this.viewPcmLine.setVisibility(View.VISIBLE);
        this.tvTime.setVisibility(View.VISIBLE);
        this.pbDownloadProgress.setVisibility(View.GONE);
        this.tvAudioDownloadLoading.setVisibility(View.GONE);
        ((AudioImportPresenter) this.presenter).loadAudioFile(new File(this.playPath), this.convertRecord.getVoiceTime());
        prepareMusic();
        this.durationMs = readDuration();
        double startPos = ((AudioImportPresenter) this.presenter).playStartPos;
        double voiceDuration = getVoiceDuration();
        scrollWaveTo(startPos / voiceDuration);
        setLastPosition(((AudioImportPresenter) this.presenter).playStartPos);
        updateProgress(-1L);
    }

    /**
     * Uses a throwaway player prepared synchronously to read the duration, and releases it in
     * finally in every case. An IOException yields 0, which makes getVoiceDuration fall back to
     * the stored voice time.
     */
    public final int readDuration() {
        int duration;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(this.playPath);
            player.prepare();
            duration = player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
            duration = 0;
        } finally {
            player.release();
        }
        return duration;
    }

    /**
     * Resets the shared player and prepares playPath asynchronously. onMediaPrepared only
     * refreshes the UI, because this prepare never starts playback.
     */
    public final void prepareMusic() {
        try {
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(this.playPath);
            this.mediaPlayer.prepareAsync();
            ImportAudioDetailActivity activity = this;
            this.mediaPlayer.setOnPreparedListener(player -> activity.onMediaPrepared(player));
        } catch (IOException e) {
            e.printStackTrace();
            "initMusic:".concat(String.valueOf(e));
        }
    }

    /**
     * Leaves search mode completely: the counter and input are hidden, the label and icon are
     * restored, the keyboard is hidden and the adapter exits search. resetSearch also clears the
     * typed text.
     */
    public final void closeSearch() {
        this.rlIndex.setVisibility(View.GONE);
        this.rootAstInput.setVisibility(View.GONE);
        this.tvSearchText.setText("搜索");
        setSearchingState(false);
        this.ivSearchIcon.setImageResource(R.mipmap.icon_ast_search);
        this.etInput.clearFocus();
        AsrUtils.hideKeyboard(this.context, this.etInput);
        this.sectionAdapter.resetSearch();
        resetSearch();
    }

    /**
     * Export needs transcript text. For aiType 1 it also needs a non-empty note, and for aiType 2
     * a non-empty order result. Each failed check shows its own toast and stops.
     */
    public final void showExportMenu() {
        final ConvertRecordEntity convertRecordEntity = this.convertRecord;
        if (TextUtils.isEmpty(getAllSectionText())) {
            ToastUtil.show("文本为空，不可导出");
            return;
        }
        if (this.aiType == 1) {
            SmartNotesView smartNotesView = this.aiNoteView;
            if (smartNotesView == null || smartNotesView.contentText().isEmpty()) {
                ToastUtil.show("尚未生成纪要内容或内容为空");
                return;
            }
        }
        if (this.aiType == 2) {
            AiOrderPanel aiOrderPanel = this.aiOrderView;
            if (aiOrderPanel == null || aiOrderPanel.getContent().isEmpty()) {
                ToastUtil.show("尚未规整文本或文本为空");
                return;
            }
        }
        List<IconItem> arrayList = new ArrayList<>();
        // The first option appears only when the app runs under one specific package name. The
        // email option also needs email export enabled and lite mode off.
        if (TextUtils.equals(getPackageName(), "com.mobile.moanew")) {
            arrayList.add(new IconItem(0, AsrUtils.getSendToContactLabel()));
        }
        if (!AppConfig3.isEmailExportDisabled() && !AppConfig3.isLiteMode()) {
            arrayList.add(new IconItem(1, "邮件导出"));
        }
        arrayList.add(new IconItem(2, "Word导出"));
        arrayList.add(new IconItem(3, "TXT导出"));
        arrayList.add(new IconItem(4, "复制文本"));
        CircularSelectDialog dialog = new CircularSelectDialog(this.context, arrayList);
        ImportAudioDetailActivity activity = this;
        dialog.listener = item -> activity.onExportItemClick(convertRecordEntity, item);
        dialog.show();
    }

    /**
     * Clears the search input, the index bar and the searching state. The keypoint and filter
     * controls are enabled again through setSearchingState.
     */
    public final void resetSearch() {
        this.rlIndex.setVisibility(View.GONE);
        this.rootAstInput.setVisibility(View.GONE);
        this.etInput.setText("");
        this.seekPending = false;
        setSearchingState(false);
        this.sectionAdapter.resetSearch();
    }

    public final String getTitleText() {
        return this.titleView.getText().toString();
    }

    /**
     * Builds the note view from the summary in the loaded result, so resultVoice must already be
     * loaded. A summary still running starts polling for the AI result.
     */
    public final void initAiNoteView() {
        ResultVoice.SmartSummaryVo smartSummaryVo = ((AudioImportPresenter) this.presenter).currentVoice.getSmartSummaryVo();
        this.aiNoteView = new SmartNotesView(this.notesView, smartSummaryVo, this.convertRecord.getAppFileID(), this);
        if (smartSummaryVo.isRunning()) {
            ((AudioImportPresenter) presenter).pollTranslateStatus();
        }
    }

    /**
     * While searching, the keypoint and filter controls are dimmed to half alpha and disabled, so
     * those modes cannot be switched during a search.
     */
    public final void setSearchingState(boolean searching) {
        float alpha;
        if (searching) {
            alpha = 0.5f;
            this.llKeypoint.setAlpha(0.5f);
        } else {
            alpha = 1.0f;
            this.llKeypoint.setAlpha(1.0f);
        }
        this.llKeypoint.setEnabled(!searching);
        this.layoutSwitchFilter.setAlpha(alpha);
        this.layoutSwitchFilter.setEnabled(!searching);
    }

    public final void initAiOrderView() {
        ResultVoice.AiTranslateResultEntity aiTranslateResultEntity = ((AudioImportPresenter) this.presenter).currentVoice.getTextSortVo();
        this.aiOrderView = new AiOrderPanel(this.orderView, aiTranslateResultEntity, this.convertRecord.getAppFileID(), this);
        if (aiTranslateResultEntity.isRunning()) {
            ((AudioImportPresenter) presenter).pollTranslateStatus();
        }
    }

    /**
     * Joins every section with a newline after each, using filtered or raw content to match the
     * filter state. No sections give an empty string. A single empty section gives "\n", which
     * isEmpty does not treat as empty.
     */
    public final String getAllSectionText() {
        StringBuilder builder = new StringBuilder();
        for (SectionBean sectionBean : this.sectionAdapter.getData()) {
            builder.append(!this.filterEnabled ? sectionBean.getSectionContent() : sectionBean.getSectionFilterContent());
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Adds the order tab and page, then builds the panel that fills it. The page has to exist
     * first because the panel is built on orderView.
     */
    public final void addAiOrderTab(boolean select) {
        addOrderPage(select);
        initAiOrderView();
    }

    public final boolean isNotesPage(int position) {
        return this.notesView == this.pagerAdapter.getPageView(position);
    }

    /**
     * If no tabs exist yet, the original-text tab is added first so the order tab sits at position
     * 1. The grid's span count is set to the page count so the tabs share the width equally. With
     * select true, the new page is selected and the bars and input are updated for type 1.
     */
    public final void addOrderPage(boolean select) {
        if (this.tabAdapter.getItemCount() == 0) {
            this.rvResultTab.setVisibility(View.VISIBLE);
            this.tabAdapter.addData(new NamedCode(getString(R.string.ast_result_original_text), 0));
        }
        this.tabAdapter.addData(1, new NamedCode(getString(R.string.ast_result_order_text), 1));
        View view = this.orderView = View.inflate(this, R.layout.asr_layout_result_ai_order, null);
        this.pagerAdapter.addPageView(1, view);
        ((GridLayoutManager) this.rvResultTab.getLayoutManager()).setSpanCount(this.pagerAdapter.getCount());
        if (select) {
            this.viewPager.setCurrentItem(1);
            this.tabAdapter.setSelectedType(1);
            updateBottomBar(1);
            updateInputState(1);
        }
        // These lookups run after the order page is inflated. The close control cancels the
        // original-tip countdown and hides the tip at once.
        this.tvOrder = (TextView) findViewById(R.id.tv_order);
        this.rlTip = (RelativeLayout) findViewById(R.id.rl_tip);
        TextView textView = (TextView) findViewById(R.id.tv_order_tip_close);
        this.tvOrderTipClose = textView;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                handler.removeCallbacks(originalTipTask);
                rlTip.setVisibility(View.GONE);
            }
        });
    }

    public final boolean isOrderPage(int position) {
        return this.orderView == this.pagerAdapter.getPageView(position);
    }

    /**
     * The note job is checked before the order job. Returning true tells callers to stop, because
     * a tip dialog was shown.
     */
    @Override
    public final boolean showAiRunningTip() {
        TipDialog dialog;
        int tipRes;
        if (isAiNoteRunning()) {
            dialog = new TipDialog(this);
            tipRes = R.string.ast_ai_note_tips;
        } else {
            if (!isAiOrderRunning()) {
                return false;
            }
            dialog = new TipDialog(this);
            tipRes = R.string.ast_ai_order_tips;
        }
        dialog.setContent("", getString(tipRes)).show();
        return true;
    }

    /**
     * Estimates from the raw section length: ceil(chars / 3000) / 3, truncated, and at least 1.
     * 20000 characters give ceil(6.67) = 7, 7 / 3 = 2.33, so 2. Anything up to 9000 characters
     * gives 1.
     */
    @Override
    public final int getNoteEstimate() {
        int length = 0;
        for (SectionBean sectionBean : this.sectionAdapter.getData()) {
            length += sectionBean.getSectionContent().length();
        }
        int estimate = (int) (Math.ceil(length / 3000.0f) / 3.0);
        return estimate == 0 ? 1 : estimate;
    }

    /**
     * Lite mode hides the operation row entirely. Otherwise the row appears only after a
     * successful translation, and the dispatch button is hidden when dispatch is disabled.
     */
    public final void updateOperationViews() {
        if (!AppConfig3.isLiteMode()) {
            if (!AsrUtils.isLoginRequired()) {
                this.tvDispatch.setVisibility(View.GONE);
            }
            this.llOperation.setVisibility(this.convertRecord.isTranslateSuccess() ? View.VISIBLE : View.GONE);
            return;
        }
        this.llOperation.setVisibility(View.GONE);
    }

    /**
     * The fraction is applied to the wave view width. Nothing happens while the user is dragging
     * the progress view, so playback updates do not fight the touch.
     */
    public final void scrollWaveTo(double percent) {
        double width = this.waveView.getWidth();
        double offset = width * percent;
        AudioProgressView audioProgressView = this.progressView;
        if (!audioProgressView.isTouching) {
            audioProgressView.scrollTo((int) offset, 0);
        }
    }

    /**
     * Stage 1 opens the editor on the note content with its summary type. Any other stage opens
     * the order content with summary type -1.
     */
    @Override
    public final void editAiContent(int stage) {
        if (stage == 1) {
            String id = convertRecord.getId();
            int sourceDataType = convertRecord.getSourceDataType();
            String title = getTitleText();
            Integer summaryType = this.aiNoteView.templateCode;
            String content = this.aiNoteView.contentText();
            AstAiContentEditActivity.Companion.start(this, id, sourceDataType, 1, title, summaryType, content);
        } else {
            String id = convertRecord.getId();
            int sourceDataType = convertRecord.getSourceDataType();
            String title = getTitleText();
            String content = this.aiOrderView.getContent();
            AstAiContentEditActivity.Companion.start(this, id, sourceDataType, 2, title, -1, content);
        }
    }

    /**
     * Type 1 regenerates the note with the chosen summary type, and any other value regenerates
     * the order. When the request is done, the view is cleared, polling starts and the matching
     * tab is selected.
     */
    @Override
    public final void regenerateAi(int yjType, int summaryType) {
        if (yjType == 1) {
            ((AudioImportPresenter) presenter).startSummary(summaryType, new ActionCallback() {
                @Override
                public final void onFinish() {
                    getAiNoteView(ImportAudioDetailActivity.this).resetProgress();
                    ((AudioImportPresenter) presenterForNoteRetry(ImportAudioDetailActivity.this)).pollTranslateStatus();
                    selectNoteTab(ImportAudioDetailActivity.this);
                }
            });
            return;
        }
        ((AudioImportPresenter) presenter).startTextSort(new ActionCallback() {
            @Override
            public final void onFinish() {
                getAiOrderView(ImportAudioDetailActivity.this).resetEntry();
                ((AudioImportPresenter) presenterForOrderRetry(ImportAudioDetailActivity.this)).pollTranslateStatus();
                selectOrderTab(ImportAudioDetailActivity.this);
            }
        });
    }

    /**
     * Does nothing until a player exists. For flagged records, reaching clipEnd stops playback and
     * shows the reached time. Otherwise the icon shows play, pause or unavailable, and the label
     * shows elapsed and total seconds: 65000 ms of 180000 ms formats 65 and 180.
     */
    public final void updateProgress(long ms) {
        if (this.mediaPlayer == null) {
            return;
        }
        int iconRes = R.mipmap.ic_record_play;
        if (this.convertRecord.isFlag() && ms >= ((AudioImportPresenter) this.presenter).playStopPos) {
            if (!this.convertRecord.voiceExists()) {
                iconRes = R.mipmap.ic_record_can_not_play;
            }
            this.ivPlay.setImageResource(iconRes);
            this.tvTime.setText(AsrUtils.formatSeconds(ms / 1000L) + " / " + AsrUtils.formatSeconds(getVoiceDuration() / 1000));
            stopPlay();
            return;
        }
        if (!this.convertRecord.voiceExists()) {
            iconRes = R.mipmap.ic_record_can_not_play;
        } else if (this.mediaPlayer.isPlaying()) {
            iconRes = R.mipmap.ic_record_pause;
        }
        this.ivPlay.setImageResource(iconRes);
        this.tvTime.setText(AsrUtils.formatSeconds(ms / 1000L) + " / " + AsrUtils.formatSeconds(getVoiceDuration() / 1000));
        // The position is shared with the section adapter for highlighting. If the editor popup is
        // playing and the position leaves its range, both its playback and the main player stop.
        this.currentPositionMs = ms;
        this.sectionAdapter.onPlayProgress(ms);
        if (this.editorDialog != null && this.editorDialog.playing && this.editorDialog.isShowing()) {
            if (this.editorDialog.isInRange((int) ms)) {
                this.editorDialog.updateProgress(ms);
                return;
            }
            if (this.editorDialog.playing) {
                this.editorDialog.stopPlay();
                this.editorDialog.resetProgress();
                stopPlay();
            }
        }
    }

    @Override
    public final void onFailure(String str) {
        this.convertRecord.setUpdateTime(str);
    }

    /**
     * Always resets before setting the source, because the player may be in any state. needSeek is
     * handed to onPlayerPrepared, which either starts playback at lastPosition or only marks the
     * player ready.
     */
    public final void preparePlayer(String path, final boolean needSeek) throws IOException {
        this.mediaPlayer.reset();
        this.mediaPlayer.setDataSource(path);
        this.currentPlayPath = path;
        this.mediaPlayer.prepareAsync();
        this.mediaPlayer.setLooping(false);
        ImportAudioDetailActivity activity = this;
        this.mediaPlayer.setOnPreparedListener(player -> activity.onPlayerPrepared(needSeek, player));
    }

    /**
     * Saves result lists through a reactive chain starting from a dummy value. The presenter's
     * mapper objects update the voice, save the list and check the result code. Work subscribes on
     * Schedulers.io() and is observed on AndroidSchedulers.mainThread(), and then the presenter's consumers call the success or
     * error callback.
     */
    public final void saveResults(List<ResultVoice.ResultDtoListBean> resultDtoListBeans) {
        AudioImportPresenter audioImportPresenter = (AudioImportPresenter) this.presenter;
        ImportAudioDetailActivity activity = this;
        Presenter.SuccessCallback<String> successCallback = str -> activity.onSaveResultSuccess(str);
        Presenter.ErrorCallback errorCallback = error -> activity.onSaveResultFailed(error);
        Observable.just("").map(new SaveListMapper(audioImportPresenter, resultDtoListBeans))
                .flatMap(new VoiceUpdateMapper(audioImportPresenter, resultDtoListBeans))
                .map(new ResultCodeMapper(audioImportPresenter))
                .doOnSubscribe(new SubscriptionConsumer(audioImportPresenter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveResultConsumer(audioImportPresenter, successCallback, resultDtoListBeans, errorCallback),
                        new ErrorMessageConsumer(audioImportPresenter, errorCallback));
    }

    /**
     * Skips work before views are bound. The filter-on icon pairs with the highlight color and the
     * filter-off icon with grey text.
     */
    public final void updateFilterIcon(boolean filterEnabled) {
        ImageView iv = this.ivFilter;
        if (iv != null) {
            if (filterEnabled) {
                iv.setImageResource(R.mipmap.ast_filter_keep_icon);
                tvFilter.setTextColor(ContextCompat.getColor(this.context, R.color.color_467cff));
                return;
            }
            iv.setImageResource(R.mipmap.ast_filter_off_icon);
            tvFilter.setTextColor(ContextCompat.getColor(this.context, R.color.color_gray_66));
        }
    }

    /**
     * Adds the page first, because the note view is built on notesView.
     */
    public final void addAiNotePage(int position, boolean select) {
        addNotePage(position, select);
        initAiNoteView();
    }

    @Override
    public final void onRequestFinished() {
        hideLoadingDialog();
    }

    /**
     * Status 1 means conversion succeeded, which is the same value initView checks. The transcript
     * is then shown and ReloadEvent is posted.
     */
    @Override
    public final void onProgress(int state) {
        this.resultState = state;
        if (state == 1) {
            showSuccessState();
            EventBus.getDefault().post(new ReloadEvent());
        }
    }

    @Override
    public final void onResult(String id) {
        this.convertRecord.setId(id);
    }

    /**
     * Forward skips are refused at the end of the audio, and for flagged records also at or past
     * clipEnd. The target is clamped: 58000 + 5000 becomes 60000 on a 60000 ms file, and 3000 −
     * 5000 becomes 0.
     */
    @Override
    public final void skipFiveSeconds(boolean forward) {
        if (this.convertRecord.isFlag() && forward) {
            int position = this.lastPosition;
            if (position >= ((AudioImportPresenter) this.presenter).playStopPos || position == getVoiceDuration()) {
                return;
            }
        }
        if (forward && this.lastPosition == getVoiceDuration()) {
            return;
        }
        int currentPosition;
        // While playing, lastPosition is stale because it only updates on pause, so the live
        // position is used.
        if (this.mediaPlayer.isPlaying()) {
            currentPosition = this.mediaPlayer.getCurrentPosition();
        } else {
            currentPosition = this.lastPosition;
        }
        if (forward) {
            currentPosition += 5000;
            if (currentPosition >= getVoiceDuration()) {
                currentPosition = getVoiceDuration();
            }
        } else {
            currentPosition -= 5000;
            if (currentPosition < 0) {
                currentPosition = 0;
            }
        }
        // When the editor popup exists, the target must fall inside its range or nothing happens.
        // Flagged records also drop targets outside the clip.
        if (this.editorDialog != null) {
            if (!this.editorDialog.isInRange(currentPosition)) {
                return;
            }
            this.editorDialog.onSeek();
        }
        if (this.convertRecord.isFlag() && (currentPosition < ((AudioImportPresenter) this.presenter).playStartPos || currentPosition > ((AudioImportPresenter) this.presenter).playStopPos)) {
            return;
        }
        setLastPosition(currentPosition);
        this.mediaPlayer.seekTo(currentPosition);
        scrollWaveTo((float) currentPosition / getVoiceDuration());
        updateProgress(currentPosition);
        // A skip while paused also starts playback from the new position.
        if (!this.mediaPlayer.isPlaying()) {
            playOrPause(this.playPath);
        }
    }

    @Override
    public final void initData() {
        // The original transcript is always page 0. AI pages are added later by initTabs or by the
        // AI buttons.
        ResultPagerAdapter adapter = this.pagerAdapter = new ResultPagerAdapter();
        this.viewPager.setAdapter(adapter);
        View inflate = this.originalView = View.inflate(this, R.layout.asr_layout_import_audio_original_text, null);
        this.originalTextHolder = new OriginalTextHolder(inflate);
        View original = this.originalView;
        this.rvContent = (RecyclerView) original.findViewById(R.id.rv_content);
        this.tvTip = (TextView) original.findViewById(R.id.tvTip);
        this.tvFindCount = (TextView) original.findViewById(R.id.tv_find_count);
        this.rlIndex = original.findViewById(R.id.rl_index);
        this.tvSearchResult = (TextView) original.findViewById(R.id.tv_search_result);
        this.ivPrev = (ImageView) original.findViewById(R.id.iv_prev);
        this.ivNext = (ImageView) original.findViewById(R.id.iv_next);
        this.rlReadTip = original.findViewById(R.id.rl_read_tip);
        this.tvRemainingTime = (TextView) original.findViewById(R.id.tvRemainingTimeSeconds);
        this.layoutUploadStatus = original.findViewById(R.id.layoutAutdioFileUploadStatus);
        this.rlContent = original.findViewById(R.id.rl_content);
        ImportAudioDetailActivity activity = this;
        this.ivPrev.setOnClickListener(view -> activity.onSearchPrevClick(view));
        this.ivNext.setOnClickListener(view -> activity.onSearchNextClick(view));
        this.rlIndex.setOnClickListener(new NoOpClickListener(this));
        this.pagerAdapter.addPageView(0, this.originalView);
        this.viewPager.setCurrentItem(0);
        this.playPath = this.convertRecord.getPlayAudioPath();
        this.rvContent.setNestedScrollingEnabled(false);
        this.sectionAdapter.bindToRecyclerView(this.rvContent);
        this.rvContent.getLayoutManager();
        this.rvContent.addOnScrollListener(new ScrollListener(this));
        this.sectionAdapter.setOnItemChildClickListener(new ItemActionClickListener(this));
        // The base title bar is replaced with this screen's layout at the same index and with the
        // same layout params, and title, back, rename, submit and more references are taken from
        // the new view.
        this.rootView.removeView(this.titleLayout);
        ViewGroup.LayoutParams layoutParams = this.titleLayout.getLayoutParams();
        View newTitleLayout = this.titleLayout = LayoutInflater.from(this.context).inflate(R.layout.asr_layout_ast_result_title, (ViewGroup) null, false);
        this.rootView.addView(newTitleLayout, 0, layoutParams);
        this.titleView = (TextView) this.titleLayout.findViewById(R.id.tvTitle);
        this.backView = this.titleLayout.findViewById(R.id.ivBack);
        this.renameButton = this.titleLayout.findViewById(R.id.bt_rename);
        this.etInput = (EditText) findViewById(R.id.et_ast_input);
        this.rootAstInput = findViewById(R.id.root_ast_input);
        this.tvCancel = this.titleLayout.findViewById(R.id.tv_cancel);
        this.rightMoreView = (ImageView) this.titleLayout.findViewById(R.id.ivRightMore);
        this.tvSubmit = (TextView) this.titleLayout.findViewById(R.id.tv_submit);
        this.titleLayout.findViewById(R.id.tvDoOrder).setVisibility(View.GONE);
        this.titleLayout.findViewById(R.id.tvDoNote).setVisibility(View.GONE);

        this.renameButton.setOnClickListener(this);
        this.renameButton.setVisibility(this.convertRecord.isProofreader() ? View.GONE : View.VISIBLE);
        this.backView.setOnClickListener(this);
        this.ivNextTrack.setOnClickListener(this);
        this.ivPrevTrack.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        ImageView ivAstClear = (ImageView) findViewById(R.id.iv_ast_clear);
        ivAstClear.setOnClickListener(this);
        ViewListeners.setTextChangedListener(this.etInput, s -> setIconVisibility(ivAstClear, s));
        // Flagged records hide the more button, because their top bar is driven by
        // updateSubmitState.
        if (this.convertRecord.isFlag()) {
            this.rightMoreView.setVisibility(View.GONE);
        } else {
            this.rightMoreView.setImageResource(R.mipmap.icon_more);
            this.rightMoreView.setVisibility(View.VISIBLE);
            this.rightMoreView.setOnClickListener(this);
        }
        // The fade-in for the bottom bar starts when the keyboard closes, through
        // onKeyboardLayout.
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.addUpdateListener(valueAnimator -> activity.onToolbarAlpha(valueAnimator));
        ofFloat.setDuration(300L);
        this.etInput.setOnEditorActionListener((textView, i, keyEvent) -> activity.onSearchAction(textView, i, keyEvent));
        this.sectionAdapter.setOnShowInputListener(new ToggleStateListener(this));
        this.etInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> activity.onKeyboardLayout(ofFloat));
        setTitle(this.convertRecord.getVoiceName());
        ((AudioImportPresenter) this.presenter).recordId = this.convertRecord.getId();
        ((AudioImportPresenter) this.presenter).appFileId = this.convertRecord.getAppFileID();
        // The player must exist before loadAudioFile, which prepares it, and before
        // updateProgress, which returns early while it is null.
        this.mediaPlayer = new MediaPlayer();
        // 音频不在本机而服务器存有（mdcId）时先下载，下载完成后由 onEvent(AstDownloadEvent) 加载
        if (new File(this.playPath).isFile() || TextUtils.isEmpty(this.convertRecord.getMdcId())) {
            loadAudioFile();
        } else {
            downloadAudioFile();
        }
        this.progressView.setOnTouchListener(new TouchActivityListener(this));
        // The saved filter choice for this file is applied to the activity, the presenter and the
        // adapter before any sections load.
        boolean enabled = AstUtils.isFilterEnabled(this.convertRecord.getAppFileID());
        this.filterEnabled = enabled;
        ((AudioImportPresenter) this.presenter).filterMode = enabled;
        this.sectionAdapter.setFilterMode(enabled, false);
        updateFilterIcon(this.filterEnabled);
        this.ivSpeed.setOnClickListener(this);
        initScrollListener();
        // Opening a new record posts UpdateEvent and marks it read on the server through the
        // presenter.
        if (this.convertRecord.getIsNew()) {
            EventBus.getDefault().post(new UpdateEvent(this.convertRecord.getAppFileID(), this.convertRecord.getId()));
            ApiClient.reportHandleStatus(this.convertRecord.getId(), "1");
        }
        this.tvDispatch = findViewById(R.id.tv_dispatch);
        this.tvDispatch.setAlpha(0.5f);
        this.tvDispatch.setEnabled(false);
        UploadTaskHolder uploadTaskHolder = new UploadTaskHolder(this.layoutUploadStatus, this, this.convertRecord, this, (AudioImportPresenter) this.presenter);
        this.uploadHelper = uploadTaskHolder;
        uploadTaskHolder.autoStart = this.automaticUpload;
        // Status 1 shows the transcript at once. Any other status shows the upload view and lets
        // UploadTaskHolder follow progress.
        if (this.convertRecord.getVoiceStatus() == 1) {
            showSuccessState();
        } else {
            this.layoutUploadStatus.setVisibility(View.VISIBLE);
            this.rlContent.setVisibility(View.GONE);
            this.llSearchAndSwitch.setVisibility(View.GONE);
            this.uploadHelper.changeAudioStatus(this.convertRecord.getVoiceStatus());
        }
        AudioImportPresenter importPresenter = (AudioImportPresenter) this.presenter;
        ConvertRecordEntity convertRecordEntity = this.convertRecord;
        // An appraisal lookup needs a record id. The answer goes to the presenter's
        // AppraiseObserver.
        if (!TextUtils.isEmpty(convertRecordEntity.getId())) {
            ApiClient.submitAppraise(new AppraiseRequest(convertRecordEntity.getId(), convertRecordEntity.getSourceDataType()), new AppraiseObserver(importPresenter));
        }
        // Marking a keypoint range updates the section, redraws the row, and saves the whole
        // result list as words or results depending on the edit flag.
        this.sectionAdapter.setKeypointListener(new KeypointRangeListener() {
            @Override
            public final void onRangeChanged(int i, KeypointRange range) {
                new StringBuilder("start:").append(range.getStart()).append(",end:").append(range.getEnd());
                SectionBean sectionBean = (SectionBean) getSectionAdapter(ImportAudioDetailActivity.this).getData().get(i);
                AstRecordUpdateKt.applyKeypointRange((AudioImportPresenter) presenterForKeypoint(ImportAudioDetailActivity.this), sectionBean, range);
                getSectionAdapter(ImportAudioDetailActivity.this).notifyItemChanged(i);
                ImportAudioDetailActivity activity = ImportAudioDetailActivity.this;
                if (((AudioImportPresenter) presenterForEdit(ImportAudioDetailActivity.this)).currentVoice.getEditFlag() == 1) {
                    saveWordsOf(activity, getSectionAdapter(activity).collectAllWords(), sectionBean.getWordList());
                    return;
                }
                saveResultsOf(activity, getSectionAdapter(activity).collectAllWords());
            }
        });
        // Opens the editor at the tapped section and character offset, passing the filter state
        // and clip bounds so the editor can limit playback.
        this.sectionAdapter.setEditClickListener(new Function2() {
            @Override
            public final Object invoke(Object o1, Object o2) {
                TextRange textRange = (TextRange) o1;
                Integer sectionIndex = (Integer) o2;
                List<SectionBean> sections = getSectionAdapter(ImportAudioDetailActivity.this).getData();
                for (int i = 0; i < sections.size() && i != sectionIndex.intValue(); i++) {
                    SectionBean sectionBean = sections.get(i);
                    (ImportAudioDetailActivity.this.filterEnabled ? sectionBean.getSectionFilterContent() : sectionBean.getSectionContent()).length();
                }
                sectionIndex.intValue();
                ImportAudioDetailActivity activity = ImportAudioDetailActivity.this;
                AstResultEditorActivity.Launcher.startEditor(activity, activity.convertRecord, getSectionAdapter(activity).getData(),
                        isFilterEnabled(ImportAudioDetailActivity.this), textRange.start, sectionIndex,
                        ((AudioImportPresenter) presenterForClipStart(ImportAudioDetailActivity.this)).playStartPos,
                        ((AudioImportPresenter) presenterForClipEnd(ImportAudioDetailActivity.this)).playStopPos);
                return null;
            }
        });
        // This listener replaces the IndexBarClickListener set earlier in this method, so taps on
        // the index bar do nothing.
        this.rlIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            }
        });
        updateOperationViews();
    }

    /**
     * Every stored position goes through here, minus pageOffset.
     */
    public final void setLastPosition(int position) {
        this.lastPosition = position - this.pageOffset;
        new StringBuilder("lastPosition:").append(this.lastPosition);
    }

    /**
     * The speed is always stored. It is applied to the player at once only when it is playing on
     * API 23 or above; otherwise the next start applies it. With 1.5x, speedInterval becomes 33
     * ms.
     */
    @Override
    public final void onSpeedSelected(SpeedIconItem item) {
        this.playbackSpeed = (Float) item.getValue();
        this.tvSpeed.setText(item.getName());
        if (this.mediaPlayer.isPlaying() && Build.VERSION.SDK_INT >= 23) {
            if (this.playbackParams == null) {
                this.playbackParams = this.mediaPlayer.getPlaybackParams();
            }
            this.playbackParams.setSpeed(this.playbackSpeed);
            this.mediaPlayer.setPlaybackParams(this.playbackParams);
        }
        this.speedInterval = (int) (50.0F / this.playbackSpeed);
    }

    /**
     * Replaces the transcript list with a message while data loads. hideTip reverses it.
     */
    public final void showTip(String tip) {
        this.tvTip.setText(tip);
        this.tvTip.setVisibility(View.VISIBLE);
        this.rvContent.setVisibility(View.GONE);
    }

    /**
     * True means keypoint mode is on: the close icon and highlight color are shown, and search is
     * dimmed and disabled so both modes cannot run at once.
     */
    public final void updateKeypointState(boolean keypointOn) {
        ImageView imageView = this.ivKeypointIcon;
        if (imageView != null) {
            if (!keypointOn) {
                imageView.setImageResource(R.mipmap.ast_markfocus_open);
                this.tvKeypointText.setText(getResources().getString(R.string.ast_mark_open_text));
                this.tvKeypointText.setTextColor(getResources().getColor(R.color.color_666666));
                this.llSearchIcon.setAlpha(1f);
                this.llSearchIcon.setEnabled(true);
                return;
            }
            imageView.setImageResource(R.mipmap.ast_markfocus_close);
            this.tvKeypointText.setText(getResources().getString(R.string.ast_mark_close_text));
            this.tvKeypointText.setTextColor(getResources().getColor(R.color.color_467cff));
            this.llSearchIcon.setAlpha(0.5f);
            this.llSearchIcon.setEnabled(false);
        }
    }

    public final boolean isAiNoteRunning() {
        SmartNotesView noteView = this.aiNoteView;
        return noteView != null && noteView.isGenerating();
    }

    /**
     * Types 3 and above are ignored. Type 0 and any type with no page go to page 0. Otherwise the
     * page whose view matches is chosen: with pages [original, notes], type 2 selects index 1.
     */
    public final void switchToType(int type) {
        if (type >= 3) {
            return;
        }
        int page = 0;
        if (type != 0) {
            for (int index = 0; index < this.pagerAdapter.getCount(); index++) {
                View view = this.pagerAdapter.getPageView(index);
                if (view == this.orderView && type == 1 || view == this.notesView && type == 2) {
                    page = index;
                    break;
                }
            }
        }
        this.viewPager.setCurrentItem(page);
        updateBottomBar(page);
    }

    /**
     * A missing file stops the timers and shows a toast. Pausing records the position, stops the
     * player and prepares it again without starting, because a stopped player has to be prepared
     * before it can play again.
     */
    public final void playOrPause(String url) {
        if (!new File(url).isFile()) {
            handler.removeCallbacks(progressTask);
            handler.removeCallbacks(waveTask);
            ToastUtil.show("音频文件不存在");
            return;
        }
        try {
            if (this.mediaPlayer.isPlaying()) {
                setLastPosition(this.mediaPlayer.getCurrentPosition());
                this.mediaPlayer.stop();
                updateProgress(this.lastPosition);
                handler.removeCallbacks(progressTask);
                handler.removeCallbacks(waveTask);
                clearKeepScreenOn();
                sectionAdapter.pauseAutoScroll();
                preparePlayer(url, false);
                return;
            }
            // Starting keeps the screen on and tells the adapter. A player that is not ready is
            // prepared and starts in onPlayerPrepared. A ready one starts here at lastPosition
            // with the chosen speed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            sectionAdapter.resumeAutoScroll();
            if (!playerReady) {
                preparePlayer(url, true);
            } else {
                handler.removeCallbacks(progressTask);
                handler.removeCallbacks(waveTask);
                handler.post(progressTask);
                handler.post(waveTask);
                mediaPlayer.seekTo(lastPosition);
                if (Build.VERSION.SDK_INT >= 23) {
                    if (playbackParams == null) {
                        playbackParams = mediaPlayer.getPlaybackParams();
                    }
                    playbackParams.setSpeed(playbackSpeed);
                    mediaPlayer.setPlaybackParams(playbackParams);
                } else {
                    mediaPlayer.start();
                }
            }
            ImportAudioDetailActivity activity = this;
            this.mediaPlayer.setOnCompletionListener(player -> activity.onPlayCompleted(player));
            // Returning true marks errors as handled, so the player does not also call the
            // completion listener after an error.
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    playerReady = false;
                    handler.removeCallbacks(progressTask);
                    handler.removeCallbacks(waveTask);
                    clearKeepScreenOn();
                    sectionAdapter.pauseAutoScroll();
                    ivPlay.setImageResource(R.mipmap.ic_record_play);
                    ToastUtil.show("音频播放失败");
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setBottomBarVisible(boolean visible) {
        this.bottomLl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a pager index. The notes page hides both bars, the order page keeps only the bottom
     * bar, and the original page shows both.
     */
    public final void updateBottomBar(int position) {
        if (isNotesPage(position)) {
            this.bottomLl.setVisibility(View.GONE);
            this.llSearchAndSwitch.setVisibility(View.GONE);
        } else if (isOrderPage(position)) {
            this.bottomLl.setVisibility(View.VISIBLE);
            this.llSearchAndSwitch.setVisibility(View.GONE);
        } else {
            this.bottomLl.setVisibility(View.VISIBLE);
            this.llSearchAndSwitch.setVisibility(View.VISIBLE);
        }
    }

    public final void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public final boolean isAiOrderRunning() {
        AiOrderPanel panel = this.aiOrderView;
        return panel != null && panel.isGenerating();
    }

    @Override
    public final void initViews() {
        // The intent must carry extras with a serializable record under "activity_data". The AI
        // and upload flags default to false, and the position defaults to -1.
        this.convertRecord = (ConvertRecordEntity) getIntent().getExtras().getSerializable("activity_data");
        this.listPosition = getIntent().getIntExtra("position", -1);
        this.automaticUpload = getIntent().getBooleanExtra("automaticUpload", false);
        this.autoAiOrder = getIntent().getBooleanExtra("isAutoAiOrder", false);
        this.autoAiNote = getIntent().getBooleanExtra("isAutoAiNote", false);
        ((AudioImportPresenter) this.presenter).convertRecord = this.convertRecord;
    }

    /**
     * Shares only when the path names an existing file. An empty path or a missing file shows a
     * toast instead.
     */
    public final void shareFile(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            ArrayList<File> arrayList = new ArrayList<>();
            arrayList.add(new File(path));
            AsrUtils.shareFiles(this, arrayList);
            return;
        }
        ToastUtil.show("文件不存在");
    }

    /**
     * Margins of half the progress width on each side let the first and last sample scroll to the
     * middle of the view. A 1080 px view gives 540 px margins. The post waits for layout, and a
     * width of 0 leaves the margins unchanged.
     */
    public final void bindWaveData(VolumeResult volumeResult) {
        this.waveView.setData(volumeResult);
        this.progressView.post(new Runnable() {
            @Override
            public final void run() {
                if (ImportAudioDetailActivity.this.progressView.getWidth() != 0) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ImportAudioDetailActivity.this.waveView.getLayoutParams();
                    if (marginLayoutParams == null) {
                        marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    int width = ImportAudioDetailActivity.this.progressView.getWidth() / 2;
                    marginLayoutParams.leftMargin = width;
                    marginLayoutParams.rightMargin = width;
                    ImportAudioDetailActivity.this.waveView.setLayoutParams(marginLayoutParams);
                }
            }
        });
    }

    @Override
    public void findView(View root) {
        super.findView(root);
        // tvTip found here is replaced in initView by the one inside the original-text page.
        this.tvTip = (TextView) findViewById(R.id.tvTip);
        this.progressView = (AudioProgressView) findViewById(R.id.layout_pcm_wave);
        this.tvTime = (TextView) findViewById(R.id.tv_time);
        this.ivPlay = (ImageView) findViewById(R.id.bt_play);
        this.waveView = (AsrWaveView) findViewById(R.id.pcm_wave_view);
        this.ivSpeed = (ImageView) findViewById(R.id.bt_ast_speed);
        this.tvSpeed = (TextView) findViewById(R.id.tv_ast_speed);
        this.ivNextTrack = (ImageView) findViewById(R.id.bt_player_next);
        this.ivPrevTrack = (ImageView) findViewById(R.id.bt_player_prev);
        this.layoutSwitchFilter = findViewById(R.id.layout_switch_filter);
        this.llSearchIcon = findViewById(R.id.ll_search_icon);
        this.ivSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        this.tvSearchText = (TextView) findViewById(R.id.tvSearchText);
        this.viewPcmLine = findViewById(R.id.view_pcm_line);
        this.pbDownloadProgress = (ProgressBar) findViewById(R.id.pb_download_progress);
        this.tvAudioDownloadLoading = (TextView) findViewById(R.id.tv_audio_download_loading);
        this.bottomLl = findViewById(R.id.bottom_ll);
        this.llSearchAndSwitch = findViewById(R.id.ll_search_and_switch);
        this.tvNavigation = (TextView) findViewById(R.id.tv_navigation);
        this.tvAudioDownloadLoading = (TextView) findViewById(R.id.tv_audio_download_loading);
        this.pbDownloadProgress = (ProgressBar) findViewById(R.id.pb_download_progress);
        this.ivFilter = (ImageView) findViewById(R.id.iv_filter);
        this.ivKeypointIcon = (ImageView) findViewById(R.id.iv_keypoint_icon);
        this.tvFilter = (TextView) findViewById(R.id.tv_filter);
        this.tvKeypointText = (TextView) findViewById(R.id.tv_keypoint_text);
        this.llKeypoint = findViewById(R.id.ll_keypoint);
        this.rvResultTab = (RecyclerView) findViewById(R.id.rv_result_tab);
        this.tvMainAiOrder = (TextView) findViewById(R.id.tv_main_ai_order);
        this.tvMainAiNote = (TextView) findViewById(R.id.tv_main_ai_note);
        this.llOperation = findViewById(R.id.ll_operation);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.ll_ast_edit).setOnClickListener(this);
        this.llSearchIcon.setOnClickListener(this);
        this.ivPlay.setOnClickListener(this);
        this.layoutSwitchFilter.setOnClickListener(this);
        this.llKeypoint.setOnClickListener(this);
    }

    /**
     * Before closing, the record's conversion task is cancelled if one exists. The upload holder's
     * message, refresh task and network receiver are cleared. The record is marked not new and
     * sent back with ListChangeEvent.
     */
    @Override
    public void finish() {
        UploadTaskHolder uploadHelper = this.uploadHelper;
        CharSequence recordId = uploadHelper.convertRecordEntity.getId();
        if (!(recordId == null || recordId.length() == 0)) {
            String taskId = ConvertManager.INSTANCE.resolveRecordId(uploadHelper.convertRecordEntity.getId());
            if (taskId != null) {
                ConvertManager.INSTANCE.cancelTask(taskId);
            }
        }
        uploadHelper.getHandler().removeMessages(100001);
        uploadHelper.mainHandler.removeCallbacks(uploadHelper.pollRunnable);
        BroadcastReceiver receiver = uploadHelper.mNetworkReceiver;
        if (receiver != null) {
            NetReceiverUtils.unregisterReceiver(receiver);
            uploadHelper.mNetworkReceiver = null;
        }
        this.convertRecord.setIsNew(false);
        EventBus.getDefault().post(new ListChangeEvent(this.listPosition, this.convertRecord));
        super.finish();
    }

    public final void updateInputState(int type) {
        if (type == 2) {
            if (this.aiOrderView != null) {
                this.aiOrderView.inputVisible = false;
            }
            if (this.aiNoteView != null) {
                this.aiNoteView.searchEnabled = true;
            }
        } else if (type == 1) {
            if (this.aiNoteView != null) {
                this.aiNoteView.searchEnabled = false;
            }
            if (this.aiOrderView != null) {
                this.aiOrderView.inputVisible = true;
            }
        }
    }

    @Override
    public final void togglePlay(boolean b, int i) {
        if (b) {
            setLastPosition(i);
            playOrPause(this.playPath);
            return;
        }
        if (this.lastPosition == getVoiceDuration()) {
            setLastPosition(0);
            this.mediaPlayer.seekTo(this.lastPosition);
            updateProgress(this.lastPosition);
            ImportAudioDetailActivity activity = this;
            this.etInput.postDelayed(() -> activity.resumePlay(), 50L);
            return;
        }
        if (this.convertRecord.isFlag()) {
            int position = this.lastPosition;
            AudioImportPresenter importPresenter = (AudioImportPresenter) this.presenter;
            if (position < importPresenter.playStartPos || position > importPresenter.playStopPos) {
                this.lastPosition = importPresenter.playStartPos;
            }
        }
        playOrPause(this.playPath);
    }

    @Override
    public final void stopPlay() {
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(waveTask);
        if (this.mediaPlayer.isPlaying()) {
            try {
                setLastPosition(this.mediaPlayer.getCurrentPosition());
                this.mediaPlayer.stop();
                updateProgress(this.lastPosition);
                clearKeepScreenOn();
                this.sectionAdapter.pauseAutoScroll();
                handler.removeCallbacks(progressTask);
                handler.removeCallbacks(waveTask);
                preparePlayer(this.playPath, false);
            } catch (IOException e) {
                e.printStackTrace();
                "stopPlay:".concat(String.valueOf(e));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When enabled, the time since readStartMs is added to the stored viewing time for this
        // user and record, so viewing time adds up across visits.
        Long defaultValue = 0L;
        if (appraiseEnabled) {
            // 获取阅读结束时间
            viewEndMs = System.currentTimeMillis();
            long viewingTime = (Long) PreferenceStore.get("viewing_time_" + AsrUtils.getUserId() + this.convertRecord.getId(), defaultValue);
            long currentViewingTime = viewEndMs - readStartMs + viewingTime;
            new StringBuilder("评价弹窗数据: 2 更新前: 中间间隔的时间        ---->").append(viewEndMs - readStartMs);
            // 将最新的时间 存到本地
            PreferenceStore.put("viewing_time_" + AsrUtils.getUserId() + this.convertRecord.getId(), currentViewingTime);
        }

        long viewingTime = (Long) PreferenceStore.get("viewing_time_" + AsrUtils.getUserId() + this.convertRecord.getId(), defaultValue);
        double textLength = getAllSectionText().length();
        double secondsPerChar = AsrConfig.ratio;
        // The target viewing time is text length × seconds per character in milliseconds. 600
        // characters at 0.2 s per character need 120000 ms.
        long targetViewTime = (long) (textLength * secondsPerChar * 1000.0);
        long appraisalCycle = (Long) PreferenceStore.get("last_appraise_result_time_" + AsrUtils.getUserId(), defaultValue);
        new StringBuilder("评价弹窗数据: 2 更新中: 下一次允许显示的时间   ---->").append(TimeFormatter.format(appraisalCycle, "yyyy年MM月dd日HH:mm"));
        // The dialog needs audio longer than the minimum voice time, text longer than the minimum
        // length, enough viewing time and a current time past the stored next-allowed time.
        // Otherwise the screen simply finishes.
        appraiseEnabled = this.convertRecord.getVoiceTime() > AsrConfig.shortCacheMillis && getAllSectionText().length() > AsrConfig.maxCount && appraiseEnabled;
        if (appraiseEnabled && viewingTime > targetViewTime && System.currentTimeMillis() > appraisalCycle) {
            if (!(appraiseDialog = new AppraiseDialog(this, this.convertRecord, (i, str) -> showAppraiseDetails(i, str), this::finish)).isShowing()) {
                appraiseDialog.show();
                return;
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Search opens only after the presenter has loaded the result. The same icon closes an
        // active search.
        if (viewId == R.id.ll_search_icon) {
            if (((AudioImportPresenter) this.presenter).dataLoaded) {
                if (!sectionAdapter.hasSearchKeyword()) {
                    this.tvSearchText.setText("关闭");
                    ivSearchIcon.setImageResource(R.drawable.icon_ast_search_close);
                    this.rootAstInput.setVisibility(View.VISIBLE);
                    this.bottomLl.setVisibility(View.GONE);
                    this.llSearchAndSwitch.setVisibility(View.GONE);
                    setSearchingState(true);
                    // 自动弹出键盘
                    AsrUtils.showKeyboard(this.context, this.etInput);
                    return;
                }
                closeSearch();
                return;
            }
            ToastUtil.show("请稍后...");
        } else if (viewId == R.id.iv_ast_clear) {
            this.etInput.setText("");
        } else if (viewId == R.id.tv_cancel) {
            this.rlIndex.setVisibility(View.GONE);
            this.rootAstInput.setVisibility(View.GONE);
            this.tvSearchText.setText("搜索");
            this.ivSearchIcon.setImageResource(R.mipmap.icon_ast_search);
            this.etInput.clearFocus();
            AsrUtils.hideKeyboard(this.context, this.etInput);
            this.sectionAdapter.resetSearch();
            resetSearch();
        } else if (viewId == R.id.bt_ast_speed) {
            // Speeds are listed from fastest to slowest, and each item carries its float value for
            // onSpeedSelected.
            List<SpeedIconItem> arrayList = new ArrayList<>();
            arrayList.add(new SpeedIconItem("2.0x", Float.valueOf(2.0f)));
            arrayList.add(new SpeedIconItem("1.5x", Float.valueOf(1.5f)));
            arrayList.add(new SpeedIconItem("1.25x", Float.valueOf(1.25f)));
            arrayList.add(new SpeedIconItem("1.0x", Float.valueOf(1.0f)));
            arrayList.add(new SpeedIconItem("0.75x", Float.valueOf(0.75f)));
            arrayList.add(new SpeedIconItem("0.5x", Float.valueOf(0.5f)));
            SpeedPopup speedPopup = new SpeedPopup(this, arrayList);
            ImportAudioDetailActivity activity = this;
            speedPopup.onSelectListener = item -> activity.onSpeedPicked(item);
            speedPopup.show();
        } else if (viewId == R.id.bt_play) {
            // Passing false makes togglePlay resume from lastPosition, with the end-of-audio and
            // clip checks, instead of jumping to a given time.
            togglePlay(false, 0);
        } else if (viewId == R.id.ivRightMore) {
            // Builds the more menu from a shared layout and hides the entries this screen does not
            // use. With no result loaded, the AI and export entries are dimmed and disabled. An
            // empty transcript disables export.
            AsrUtils.hideKeyboard(this, v);
            View menuView = LayoutInflater.from(this).inflate(R.layout.popup_ast_task_dispatch, (ViewGroup) null);
            TextView tv_export_text = (TextView) menuView.findViewById(R.id.tv_export_text);
            TextView tv_export_audio = (TextView) menuView.findViewById(R.id.tv_export_audio);
            menuView.findViewById(R.id.view_line2).setVisibility(View.GONE);
            menuView.findViewById(R.id.tv_intelligent_correction).setVisibility(View.GONE);
            menuView.findViewById(R.id.view_line4).setVisibility(View.GONE);
            menuView.findViewById(R.id.tv_task_dispatch).setVisibility(View.GONE);
            menuView.findViewById(R.id.view_line6).setVisibility(View.GONE);
            menuView.findViewById(R.id.tv_audio_reporting).setVisibility(View.GONE);
            TextView tv_ai_order = (TextView) menuView.findViewById(R.id.tv_ai_order);
            TextView tv_ai_note = (TextView) menuView.findViewById(R.id.tv_ai_note);
            View view_line5 = menuView.findViewById(R.id.view_line5);
            View view_line4 = menuView.findViewById(R.id.view_line4);
            View view_line3 = menuView.findViewById(R.id.view_line3);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(context, 40.0F));
            lp.setMargins(0, (int) ScreenUtils.dpToPx(context, 10.0F), 0, 0);
            tv_export_text.setLayoutParams(lp);
            this.moreMenu = new PopupWindow(menuView, (int) ScreenUtils.dpToPx(this, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            this.moreMenu.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            this.moreMenu.setFocusable(true);
            this.moreMenu.setOutsideTouchable(true);
            this.moreMenu.showAsDropDown(this.titleLayout, DensityUtil.dp2px(-3.0f), DensityUtil.dp2px(-20.0f), Gravity.END);
            tv_ai_order.setVisibility(View.GONE);
            view_line5.setVisibility(View.GONE);
            tv_ai_note.setVisibility(View.GONE);
            if (((AudioImportPresenter) this.presenter).currentVoice == null) {
                tv_ai_note.setAlpha(0.6f);
                tv_ai_order.setAlpha(0.6f);
                tv_ai_note.setEnabled(false);
                tv_ai_order.setEnabled(false);
                tv_export_text.setAlpha(0.6f);
                tv_export_text.setEnabled(false);
            }
            if (getAllSectionText().isEmpty()) {
                tv_export_text.setAlpha(0.6f);
                tv_export_text.setEnabled(false);
            }
            if (AppConfig3.isLiteMode()) {
                tv_ai_order.setVisibility(View.GONE);
                view_line5.setVisibility(View.GONE);
                tv_ai_note.setVisibility(View.GONE);
            }
            tv_export_text.setOnClickListener(new ExportMenuClickListener(this));
            tv_export_audio.setOnClickListener(new ShareClickListener(this));
            tv_ai_order.setOnClickListener(new CloseClickListener(this));
            tv_ai_note.setOnClickListener(new CancelClickListener(this));
        } else if (viewId == R.id.tv_submit) {
            // Asks for confirmation first, because a full submit can only be done once.
            TipDialog messageDialog = new TipDialog(this).setCancelText("取消").setConfirmText("确定").setContent("提示", "全文提交后，将无法再次提交，\n请您确认所有文字均已校对完成");
            messageDialog.listener = new TipDialog.ButtonListener() {
                @Override
                public final boolean onConfirm() {
                    submitFullText(ImportAudioDetailActivity.this);
                    return super.onConfirm();
                }
            };
            messageDialog.show();
        } else if (viewId == R.id.bt_rename) {
            // While the rename dialog is open, the search panel and the AI input and search are
            // turned off so the keyboard for the dialog does not open them. Dismissing the dialog
            // turns them back on.
            InputDialog inputDialog = new InputDialog(this.context).setText(this.titleView.getText().toString());
            ImportAudioDetailActivity activity = this;
            inputDialog.onConfirm = s1 -> activity.validateRename(s1);
            this.renameDialog = inputDialog;
            searchPanelEnabled = false;
            if (aiOrderView != null) {
                aiOrderView.inputVisible = false;
            }
            if (aiNoteView != null) {
                aiNoteView.searchEnabled = false;
            }
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    setSearchPanelEnabled(ImportAudioDetailActivity.this, true);
                    if (getAiOrderView(ImportAudioDetailActivity.this) != null) {
                        getAiOrderView(ImportAudioDetailActivity.this).inputVisible = true;
                    }
                    if (getAiNoteView(ImportAudioDetailActivity.this) != null) {
                        getAiNoteView(ImportAudioDetailActivity.this).searchEnabled = true;
                    }
                }
            });
            renameDialog.show();
        } else if (viewId == R.id.bt_player_prev) {
            skipFiveSeconds(false);
        } else if (viewId == R.id.bt_player_next) {
            skipFiveSeconds(true);
        } else if (viewId == R.id.ivBack) {
            AsrUtils.hideKeyboard(this.context, this.etInput);
            onBackPressed();
        } else if (viewId == R.id.tv_navigation) {
            if (this.navPopup == null) {
                this.navPopup = new VoiceResultPopupWindow(this, () -> ((AudioImportPresenter) presenter).rejectSection(null, "1", r -> ((AudioImportPresenter) presenter).loadVoiceDetail()), () -> ((AudioImportPresenter) presenter).rejectSection(null, "2", r -> ((AudioImportPresenter) presenter).loadVoiceDetail()));
            }
            // The window is dimmed to 0.5 while the popup is shown, and the dismiss listener
            // restores it. The popup opens on the section index saved in the presenter.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 0.5f;
            getWindow().setAttributes(attributes);
            ImportAudioDetailActivity activity = this;
            this.navPopup.setOnDismissListener(() -> activity.restoreWindowAlpha(attributes));
            this.navPopup.listener = i -> activity.onNavigationItemClick(i);
            this.navPopup.setResults(((AudioImportPresenter) this.presenter).handlerSegments);
            this.navPopup.showAtLocation(this.tvNavigation, 5, 0, 0);
        } else if (viewId == R.id.layout_switch_filter) {
            // The toggled filter is written to the presenter, the per-file preference and the
            // adapter together, so all three stay in step.
            this.filterEnabled = !this.filterEnabled;
            ((AudioImportPresenter) this.presenter).filterMode = this.filterEnabled;
            AstUtils.setFilterEnabled(this.convertRecord.getAppFileID(), this.filterEnabled);
            this.sectionAdapter.setFilterMode(this.filterEnabled, true);
            updateFilterIcon(this.filterEnabled);
        } else if (viewId == R.id.ll_keypoint) {
            // toggleKeypoint reports the new mode. The index bar and controls follow it.
            if (sectionAdapter.toggleKeypointMode()) {
                rlIndex.setVisibility(View.VISIBLE);
                updateKeypointState(true);
            } else {
                rlIndex.setVisibility(View.GONE);
                updateKeypointState(false);
            }
        } else if (viewId == R.id.ll_ast_edit) {
            // Finds the first visible section and how far its text is scrolled. The absolute value
            // of item top plus text top gives the pixel offset into the text: an item at -120 with
            // text at 40 gives 80. The character at the start of that line becomes the editor's
            // start position.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.rvContent.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisibleItemView = linearLayoutManager.findViewByPosition(position);
            if (firstVisibleItemView != null) {
                TextView tvSectionContent = (TextView) firstVisibleItemView.findViewById(R.id.tv_section_content);
                int textOffset = Math.abs(firstVisibleItemView.getTop() + tvSectionContent.getTop());
                Layout layout = tvSectionContent.getLayout();
                // 获取当前偏移对应的行
                int wordIndex = layout.getOffsetForHorizontal(layout.getLineForVertical(textOffset), 0.0F);
                AudioImportPresenter importPresenter = (AudioImportPresenter) presenter;
                AstResultEditorActivity.Launcher.startEditorWithFlag(this, convertRecord, sectionAdapter.getData(), filterEnabled, wordIndex, position, importPresenter.playStartPos, importPresenter.playStopPos, false);
                return;
            }
            // With no visible item view, the editor opens without a section or offset, using -1
            // for both.
            AudioImportPresenter importPresenter = (AudioImportPresenter) presenter;
            AstResultEditorActivity.Launcher.startEditor(this, convertRecord, sectionAdapter.getData(), filterEnabled, -1, -1, importPresenter.playStartPos, importPresenter.playStopPos);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The text and focus are captured before relayout and put back once the progress view has
        // a width. The wave margins are then recomputed for the new width, and the listener
        // removes itself so this runs once.
        String text = etInput.getText().toString();
        boolean hasFocus = etInput.hasFocus();
        progressView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (progressView.getWidth() != 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) waveView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    int m = progressView.getWidth() / 2;
                    layoutParams.leftMargin = m;
                    layoutParams.rightMargin = m;
                    waveView.setLayoutParams(layoutParams);
                }
                etInput.setText(text);
                etInput.setSelection(text.length());
                if (hasFocus) {
                    etInput.setFocusable(true);
                    etInput.setFocusableInTouchMode(true);
                    etInput.requestFocus();
                }
                progressView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the reading position as the first visible section plus its pixel offset.
        // setSections later uses it to offer resuming.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();
        if (layoutManager != null) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItem);
            if (firstVisibleItemView != null) {
                TextView tvSectionContent = (TextView) firstVisibleItemView.findViewById(R.id.tv_section_content);
                int textOffset = Math.abs(firstVisibleItemView.getTop() + tvSectionContent.getTop());
                AstUtils.saveReadTips(convertRecord.getAppFileID(), firstVisibleItem, textOffset);
            } else {
                AstUtils.saveReadTips(convertRecord.getAppFileID(), firstVisibleItem, 0);
            }
        }
        // Cancels the read tip and the wave loading, releases the wave data, closes the dialogs
        // and popups, stops the player and releases it, and disposes the AI polling.
        handler.removeCallbacks(readTipTask);
        AudioImportPresenter importPresenter = (AudioImportPresenter) presenter;
        Disposable loadDisposable = importPresenter.waveDisposable;
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        WaveFileManager.removeListener(importPresenter.waveListener);
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog.dismissDialogs();
            shareDialog = null;
        }
        if (editorDialog != null) {
            if (editorDialog.isShowing()) {
                editorDialog.dismiss();
            }
            editorDialog = null;
        }
        if (navPopup != null) {
            if (navPopup.isShowing()) {
                navPopup.dismiss();
            }
            navPopup = null;
        }

        clearKeepScreenOn();
        sectionAdapter.pauseAutoScroll();
        sectionAdapter.releasePendingAbort();
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(waveTask);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        AudioImportPresenter pollPresenter = (AudioImportPresenter) presenter;
        Disposable disposable = pollPresenter.statusDisposable;
        if (disposable != null) {
            disposable.dispose();
            pollPresenter.statusDisposable = null;
        }

        if (renameDialog != null) {
            if (renameDialog.isShowing()) {
                renameDialog.dismiss();
            }
            renameDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAiContentSuccess(ResultSegment resultSegment) {
        // A result can carry order content, note content or both. Each goes only to a view that
        // exists.
        if (resultSegment.isTypeTwo()) {
            if (aiOrderView != null) {
                aiOrderView.updateContent(resultSegment.content);
            }
        }
        if (resultSegment.isTypeOne()) {
            if (aiNoteView != null) {
                aiNoteView.showContent(resultSegment.content);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCompletedCallback(EditResultEvent eventResult) {
        // The editor's changes are saved as words when the edit flag is 1, or else as results. The
        // listener objects handle the reload or submit that follows.
        List<ResultVoice.ResultDtoListBean> modifiedData = eventResult.results;
        showTip("正在加载中...");
        if (((AudioImportPresenter) presenter).currentVoice.getEditFlag() == 1) {
            AstRecordUpdateKt.updateOwnerEdit((AudioImportPresenter) presenter, modifiedData,
                    new ReloadOnSuccessListener(this),
                    new ReloadOnErrorListener(this));
            return;
        }
        AstRecordUpdateKt.updateNormalRecord((AudioImportPresenter) presenter, modifiedData, new SubmitResultListener(this, modifiedData), new ReloadOnFailureListener(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEvent(AstDownloadEvent astDownloadEvent) {
        // An event whose file name equals the app file id is the audio download, and any other
        // name is treated as the waveform. Each success sets its flag, and loading waits for both:
        // if the wave finishes first it waits for the audio. Any error loads right away and shows
        // a toast.
        String message = "文件下载失败";
        if (!TextUtils.equals(this.convertRecord.getAppFileID(), astDownloadEvent.getFileName())) {
            if (astDownloadEvent.isError()) {
                loadAudioFile();
                message = "波形文件下载失败";
            } else if (astDownloadEvent.isCompleted()) {
                this.waveFileDone = true;
                if (this.downloadFileDone) {
                    loadAudioFile();
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (astDownloadEvent.isError()) {
            loadAudioFile();
        } else if (astDownloadEvent.isCompleted()) {
            this.downloadFileDone = true;
            if (this.waveFileDone) {
                loadAudioFile();
                return;
            }
            return;
        } else {
            return;
        }
        ToastUtil.show(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeypointEvent keypointEvent) {
        ((AudioImportPresenter) this.presenter).loadVoiceDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the appraisal check runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewName(AstRenameEvent astRenameEvent) {
        // Only a rename of this record updates the entity, the loaded result and the title.
        if (TextUtils.equals(this.convertRecord.getId(), astRenameEvent.getId())) {
            this.convertRecord.setVoiceName(astRenameEvent.getNewName());
            ResultVoice resultVoice = ((AudioImportPresenter) presenter).currentVoice;
            if (resultVoice != null) {
                resultVoice.setVoiceName(astRenameEvent.getNewName());
            }
            this.titleView.setText(astRenameEvent.getNewName());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 102, the storage request, is handled.
        if (requestCode == 102) {
            goToAppSettingsIfDenied(this, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Permission is checked again before the export menu opens, because only part of the group
        // may have been granted.
        if (requestCode == 102 && EasyPermissions.hasPermissions(this.context, BaseActivity.STORAGE_PERMISSIONS)) {
            showExportMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordVoiceNameUpdate(SaveEvent saveEvent) {
        // Matches by app file id and updates only the title.
        if (!saveEvent.appFileId.equals(this.convertRecord.getAppFileID())) {
            return;
        }
        this.titleView.setText(saveEvent.voiceName);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Pauses in the same way as playOrPause: the position is saved, the player is stopped and
        // prepared again without playing. An active search is also closed.
        if (this.editorDialog != null && this.editorDialog.isShowing()) {
            this.editorDialog.stopPlay();
        }
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            try {
                setLastPosition(this.mediaPlayer.getCurrentPosition());
                clearKeepScreenOn();
                this.mediaPlayer.stop();
                updateProgress(this.lastPosition);
                handler.removeCallbacks(progressTask);
                handler.removeCallbacks(waveTask);
                preparePlayer(this.playPath, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.sectionAdapter.hasSearchKeyword()) {
            this.rlIndex.setVisibility(View.GONE);
            this.rootAstInput.setVisibility(View.GONE);
            this.tvSearchText.setText("搜索");
            this.ivSearchIcon.setImageResource(R.mipmap.icon_ast_search);
            this.etInput.clearFocus();
            AsrUtils.hideKeyboard(this.context, this.etInput);
            resetSearch();
            this.sectionAdapter.resetSearch();
        }
        super.onStop();
    }

    /**
     * Moves playback and the wave to the clip start and stores the clip's pixel range. With a clip
     * from 15000 to 45000 ms of 60000 ms on a 1200 px wave, the range is 300 to 900 px.
     */
    public final void applyClipRange() {
        double startPos = ((AudioImportPresenter) this.presenter).playStartPos;
        double duration = getVoiceDuration();
        double startRatio = startPos / duration;
        scrollWaveTo(startRatio);
        setLastPosition(((AudioImportPresenter) this.presenter).playStartPos);
        updateProgress(this.lastPosition);
        double stopPos = ((AudioImportPresenter) this.presenter).playStopPos;
        double stopDuration = getVoiceDuration();
        double width = this.waveView.getWidth();
        this.wavePixelStart = (int) (width * startRatio);
        double stopWidth = this.waveView.getWidth();
        this.wavePixelEnd = (int) (stopWidth * (stopPos / stopDuration));
    }

    /**
     * The old data is saved through the presenter's local chain, and the new words are sent as a
     * JSON update request. Success reloads and posts SaveEvent. Failure reloads and shows the
     * message.
     */
    public final void saveWords(final List<ResultVoice.ResultDtoListBean> oldData, final List<ResultVoice.ResultDtoListBean> newData) {
        AudioImportPresenter audioImportPresenter = (AudioImportPresenter) this.presenter;
        Observable.just("").map(new SaveListMapper(audioImportPresenter, oldData)).doOnSubscribe(new DisposableConsumer(audioImportPresenter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveEventConsumer(audioImportPresenter, oldData));
        Presenter requestPresenter = (AudioImportPresenter) this.presenter;
        EditorUpdateVoiceRequest request = RecordUpdateKt.buildEditorRequest(sectionAdapter.getData(), this.convertRecord.getId(), this.convertRecord.getAppFileID());
        ImportAudioDetailActivity activity = this;
        Presenter.SuccessCallback<String> successCallback = str -> activity.onWordsSaved(newData, str);
        Presenter.ErrorCallback errorCallback = error -> activity.onUpdateVoiceFailed(error);
        String json = new Gson().toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        requestPresenter.request(ApiClient.getApi().editSections(body), successCallback, errorCallback);
    }

    public final void hideTip() {
        this.tvTip.setVisibility(View.GONE);
        this.rvContent.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces all sections and their time indexes. The resume-reading tip is offered once per
     * presenter, and only when a read position greater than 0 was saved for this file.
     */
    public final void setSections(List<SectionBean> list, ConcurrentSkipListMap<Long, Integer> map, ConcurrentSkipListMap<Long, Integer> map2) {
        this.sectionAdapter.setNewData(list);
        this.sectionAdapter.setPlayPositions(map, map2);
        if (!((AudioImportPresenter) this.presenter).readTipShown) {
            int readPosition = AstUtils.getReadTips(this.convertRecord.getAppFileID());
            if (readPosition > 0 && this.rlReadTip != null) {
                this.rlReadTip.setVisibility(View.VISIBLE);
                ((AudioImportPresenter) this.presenter).readTipShown = true;
                this.handler.post(this.readTipTask);
                this.rlReadTip.setOnClickListener(new ScrollToPositionClickListener(this, readPosition));
            }
        }
    }

    /**
     * Intrinsics that the play path names an existing file.
     */
    @Override
    public final boolean isAudioFileExists() {
        return new File(this.playPath).isFile();
    }

    /**
     * Flagged records show the submit button instead of the more menu. Once submitted, editing is
     * off; before that, submit is enabled. Marking is always off for them. Other records use type
     * 1 to show navigation and let the presenter decide about editing.
     */
    public final void updateSubmitState(boolean isFlag, int type) {
        if (this.convertRecord.isFlag()) {
            this.rightMoreView.setVisibility(View.GONE);
            this.tvSubmit.setVisibility(View.VISIBLE);
            if (isFlag) {
                this.tvSubmit.setText("已提交");
                this.tvSubmit.setTextColor(ContextCompat.getColor(this, R.color.color_gray_909ab2));
                this.sectionAdapter.editEnabled = false;
            } else {
                this.tvSubmit.setTextColor(ContextCompat.getColor(this, R.color.color_blue_7FFF));
                this.tvSubmit.setText("全文提交");
                this.tvSubmit.setOnClickListener(this);
                this.sectionAdapter.editEnabled = true;
            }
            this.sectionAdapter.markEnabled = false;
            this.tvNavigation.setVisibility(View.GONE);
            return;
        }
        this.rightMoreView.setImageResource(R.mipmap.icon_more);
        this.rightMoreView.setVisibility(View.VISIBLE);
        this.tvSubmit.setVisibility(View.GONE);
        this.rightMoreView.setOnClickListener(this);
        if (type == 1) {
            this.tvNavigation.setVisibility(View.VISIBLE);
            this.tvNavigation.setOnClickListener(this);
            boolean isEditing = ((AudioImportPresenter) this.presenter).isAllSectionsDone();
            this.sectionAdapter.editEnabled = isEditing;
            this.sectionAdapter.markEnabled = isEditing;
            this.sectionAdapter.clickEnabled = true;
            return;
        }
        this.tvNavigation.setVisibility(View.GONE);
        this.sectionAdapter.markEnabled = true;
        this.sectionAdapter.clickEnabled = true;
        this.sectionAdapter.editEnabled = true;
    }

    public final void initScrollListener() {
        this.progressView.setScrollChangeListener(new AudioProgressView.ScrollProgressListener() {
            @Override
            public final void onScrolled() {
                // While scrolling and paused, seeks are limited to one per 100 ms to avoid
                // flooding the player. The seek when scrolling stops always runs, so the final
                // position is exact.
                if (!ImportAudioDetailActivity.this.mediaPlayer.isPlaying() && System.currentTimeMillis() - getLastSeekTime(ImportAudioDetailActivity.this) > 100L) {
                    seekToScrollPosition(ImportAudioDetailActivity.this);
                    setLastSeekTime(ImportAudioDetailActivity.this, System.currentTimeMillis());
                }
            }

            @Override
            public final void onScrollStopped() {
                seekToScrollPosition(ImportAudioDetailActivity.this);
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_activity_import_audio_detail;
    }

    /**
     * Flagged records get no tabs. Tapping a tab maps its position to a type and switches the
     * page, the selected tab and the input state.
     */
    public final void initTabs() {
        if (this.convertRecord.isFlag()) {
            this.rvResultTab.setVisibility(View.GONE);
            return;
        }
        this.tabAdapter = new ResultTabAdapter();
        this.tabAdapter.setOnItemClickListener(new BaseAdapterItem.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseAdapterItem adapter, View view, int argPos) {
                ImportAudioDetailActivity activity = ImportAudioDetailActivity.this;
                AsrUtils.hideKeyboard(activity, activity.etInput);
                int pos = getPageType(ImportAudioDetailActivity.this, argPos);
                switchToTypeOf(ImportAudioDetailActivity.this, pos);
                getTabAdapter(ImportAudioDetailActivity.this).setSelectedType(pos);
                updateInputStateOf(ImportAudioDetailActivity.this, pos);
            }
        });
        this.rvResultTab.setAdapter(this.tabAdapter);
        this.rvResultTab.addItemDecoration(new SpaceItemDecoration());
        ResultVoice resultVoice = ((AudioImportPresenter) this.presenter).currentVoice;
        // Tabs appear only when an AI order or note was requested. The order page is added at
        // index 1 and the note page at the end.
        if (!resultVoice.isExecuteAiOrder() && !resultVoice.isExecuteAiNote()) {
            this.rvResultTab.setVisibility(View.GONE);
        } else {
            this.rvResultTab.setVisibility(View.VISIBLE);
            if (resultVoice.isExecuteAiOrder()) {
                addAiOrderTab(false);
            }
            if (resultVoice.isExecuteAiNote()) {
                addAiNotePage(this.pagerAdapter.getCount(), false);
            }
        }

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public final void onPageSelected(int pageId) {
                "onPageChanged:".concat(String.valueOf(pageId));
                // When the page changes, the tab and input state follow, the keyboard hides, and
                // both AI views are told their page was left. Search is closed unless the adapter
                // is searching.
                int pos = getPageType(ImportAudioDetailActivity.this, pageId);
                getTabAdapter(ImportAudioDetailActivity.this).setSelectedType(pos);
                ImportAudioDetailActivity activity = ImportAudioDetailActivity.this;
                AsrUtils.hideKeyboard(activity, activity.etInput);
                if (getAiNoteView(ImportAudioDetailActivity.this) != null) {
                    getAiNoteView(ImportAudioDetailActivity.this).hideSearch();
                }
                if (getAiOrderView(ImportAudioDetailActivity.this) != null) {
                    getAiOrderView(ImportAudioDetailActivity.this).exitSearch();
                }
                if (!getSectionAdapter(ImportAudioDetailActivity.this).hasSearchKeyword()) {
                    closeSearchOf(ImportAudioDetailActivity.this);
                }
                updateBottomBarOf(ImportAudioDetailActivity.this, pageId);
                updateInputStateOf(ImportAudioDetailActivity.this, pos);
                getSectionAdapter(ImportAudioDetailActivity.this);
            }
        });
        this.tvMainAiNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The main AI buttons check for transcript text before the shared click handlers
                // run.
                if (getAllSectionText().isEmpty()) {
                    ToastUtil.show("文本为空");
                    return;
                }
                onAiNoteClick(ImportAudioDetailActivity.this);
            }
        });
        this.tvMainAiOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (getAllSectionText().isEmpty()) {
                    ToastUtil.show("文本为空");
                    return;
                }
                onAiOrderClick(ImportAudioDetailActivity.this);
            }
        });
        // Auto-start flags from the intent click the buttons once the tabs are set up.
        if (autoAiNote) {
            tvMainAiNote.performClick();
        }
        if (autoAiOrder) {
            tvMainAiOrder.performClick();
        }
    }

    @Override
    public final int getOrderEstimate() {
        // Two sections or fewer give 1. Otherwise half the section count, rounded down: 9 sections
        // give 4.
        int size = this.sectionAdapter.getData().size();
        if (size <= 2) {
            return 1;
        }
        double count = size;
        return (int) Math.floor(count * 0.5d);
    }

    @Override
    public Presenter createPresenter() {
        return new AudioImportPresenter(this);
    }

    @Override
    public final boolean isOrderPageSelected() {
        return isOrderPage(this.viewPager.getCurrentItem());
    }

    /**
     * As with the order page, the original tab is added first when missing. The note tab is
     * appended, and the page goes at the given position. With select true, the page is selected and the
     * bottom bar is hidden.
     */
    public final void addNotePage(int position, boolean select) {
        if (this.tabAdapter.getItemCount() == 0) {
            this.rvResultTab.setVisibility(View.VISIBLE);
            this.tabAdapter.addData(new NamedCode(getString(R.string.ast_result_original_text), 0));
        }
        this.tabAdapter.addData(new NamedCode(getString(R.string.ast_result_note_text), 2));
        View view = this.notesView = View.inflate(this, R.layout.asr_layout_intelligence_notes, null);
        this.pagerAdapter.addPageView(position, view);
        ((GridLayoutManager) this.rvResultTab.getLayoutManager()).setSpanCount(this.pagerAdapter.getCount());
        if (select) {
            updateBottomBar(position);
            this.viewPager.setCurrentItem(position);
            this.tabAdapter.setSelectedType(2);
            this.bottomLl.setVisibility(View.GONE);
            updateInputState(2);
        }
    }
}
