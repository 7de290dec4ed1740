/*
 * Turns the imported-audio detail screen into the screen for a recording. onCreate copies
 * inherited views and the record into public fields, links the audio scroller to playback seeking
 * and attaches the hidden smart-correction panel. onClick creates the navigation popup on the
 * first tap, and after the parent handles the click it rebinds the more-menu entries to the
 * listener classes nested here. The nested classes keep a reference to the activity and reach its
 * inherited state through static accessors, and every presenter accessor returns the same object,
 * cast to AstResultPresenter. Presenter results come back through callbacks that clear the loading
 * state, resync the transcript or post EventBus events so other screens pick up the change.
 */
package com.evledex.asrsdk.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;
import com.evledex.asrsdk.widget.AudioProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Action;
import ixbevio.AstSectionAdapter;
import kotlin.jvm.functions.Function1;
import unnamed.AsrUtils;
import unnamed.AstNavigation;
import unnamed.AstResultPresenter;
import unnamed.AstUtils;
import unnamed.AudioReportingGuideDialog;
import unnamed.CircularSelectDialog;
import unnamed.ConfirmAction;
import unnamed.ConfirmCallback;
import unnamed.EditResultEvent;
import unnamed.NoteTemplateDialog;
import unnamed.OnNoteClickListener;
import unnamed.Presenter;
import unnamed.ProgressHelper;
import unnamed.RecordRefreshEvent;
import unnamed.RecordUpdateEvent;
import unnamed.RecordUpdateKt;
import unnamed.ReportAction;
import unnamed.SaveEvent;
import unnamed.SmartCorrectDialog;
import unnamed.ToastUtil;
import unnamed.UploadStatusView;
import unnamed.VoiceResultPopupWindow;

/**
 * The transcript of a recording (recordType 1): the imported-audio transcript screen with what a
 * recording adds — smart correction of the audio on the server, display of the original, tidied
 * or summarised text, speaker names on or off, the minutes templates, and accepting or rejecting
 * the sections handed out for proofreading. Opened by AstNavigation with the record under
 * "activity_data".
 */
public class AstResultActivity2 extends ImportAudioDetailActivity {
    /**
     * Same view as the inherited progressView, assigned in onCreate. It stays null if onCreate
     * returned early, and the scroll listener and the margin runnable read it.
     */
    public AudioProgressView audioProgress;
    /**
     * Same view as rlReadTip. The fade listener and the scroll-to-position listener hide it by
     * setting it to GONE.
     */
    public View readTipView;
    /**
     * Same view as rvContent. ScrollToPositionClickListener casts its layout manager to
     * LinearLayoutManager.
     */
    public RecyclerView contentRecycler;
    /**
     * Same view as rlIndex. SmartCorrectClickListener hides it when keypoint mode is on.
     */
    public View indexLayout;
    /**
     * Same instance as convertRecord, because only the reference is copied. Changes made through
     * it, such as the delete flag and dispatch state, are therefore seen by inherited code that
     * reads convertRecord.
     */
    public ConvertRecordEntity recordEntity;
    /** The smart correction panel over the transcript. */
    public UploadStatusView correctionStatus;

    /**
     * Every static presenter accessor below casts presenter to AstResultPresenter, and that cast
     * holds only because this override creates that type.
     */
    @Override
    public Presenter createPresenter() {
        // The presenter gets a reference to this activity, which it uses for the callbacks that
        // come back here.
        return new AstResultPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent may finish the activity or leave convertRecord unset while it runs.
        super.onCreate(savedInstanceState);
        // On an early return none of the fields below are set and no listeners are attached, so
        // code that later reads audioProgress or correctionStatus depends on this guard having
        // passed.
        if (isFinishing() || convertRecord == null) {
            return;
        }
        // Copies inherited views into the public fields that the nested listener classes read.
        audioProgress = progressView;
        readTipView = rlReadTip;
        contentRecycler = rvContent;
        indexLayout = rlIndex;
        recordEntity = convertRecord;
        ((AstResultPresenter) presenter).setRecord(convertRecord);
        // Scrolling the progress view seeks playback, at most once every 100 ms while paused and
        // always when scrolling stops.
        audioProgress.setScrollChangeListener(new AudioProgressListener(this));
        // Queued on the view's message queue rather than run now, so the width can be measured
        // first. If the width is still 0 when the runnable runs, the margins stay unchanged.
        audioProgress.post(new CenterMarginRunnable(this));
        // The adapter reports its show-input flag, and ToggleListener sets search mode to the
        // opposite of that flag.
        sectionAdapter.setOnShowInputListener(new ToggleListener(this));
        // The correction panel is inflated without a parent and added to originalView hidden.
        // startSmartCorrection makes it visible.
        View status = View.inflate(this, R.layout.asr_layout_audio_file_intelligent_correction_status, null);
        ((ViewGroup) originalView).addView(status);
        status.setVisibility(View.GONE);
        // UploadStatusView wraps the panel together with the record and the presenter.
        // startSmartCorrection reaches the panel through its view field.
        correctionStatus = new UploadStatusView(status, this, convertRecord, (AstResultPresenter) presenter);
        // When opened with this extra, correction restarts right away. This skips the confirmation
        // dialog and the audio-file check in SmartCorrectClickListener.
        if (getIntent().getBooleanExtra("isRestartIntelligentCorrection", false)) {
            startSmartCorrection(this);
        }
    }

    /** The more menu of a recording offers its own entries besides those of an imported file. */
    @Override
    public void onClick(View v) {
        // The navigation popup is created only on the first tap of tv_navigation and before
        // super.onClick runs. Its two actions build a fresh DeleteRecordCallback or
        // ReportTaskCallback each time they fire.
        if (v.getId() == R.id.tv_navigation && navPopup == null) {
            navPopup = new VoiceResultPopupWindow(this, () -> new DeleteRecordCallback(this).onConfirm(),
                    () -> new ReportTaskCallback(this).onReport());
        }
        // The parent handles the click first, which for ivRightMore leaves moreMenu built. The
        // block below then overwrites the entry listeners on every tap.
        super.onClick(v);
        // Without a menu, nothing is rebound.
        if (v.getId() == R.id.ivRightMore && moreMenu != null) {
            View menu = moreMenu.getContentView();
            // Export text asks which text to export, or exports the original directly when only
            // the original exists.
            menu.findViewById(R.id.tv_export_text).setOnClickListener(new ShowIconMenuClickListener(this));
            // Export audio shares the record's share-audio file.
            menu.findViewById(R.id.tv_export_audio).setOnClickListener(new ShareAudioClickListener(this));
            View correction = menu.findViewById(R.id.tv_intelligent_correction);
            // The correction, reporting, tidy and minutes entries are shown only here, for a
            // recording.
            correction.setVisibility(View.VISIBLE);
            correction.setOnClickListener(new SmartCorrectClickListener(this));
            View reporting = menu.findViewById(R.id.tv_audio_reporting);
            reporting.setVisibility(View.VISIBLE);
            reporting.setOnClickListener(new ResetAndDismissClickListener(this));
            View order = menu.findViewById(R.id.tv_ai_order);
            order.setVisibility(View.VISIBLE);
            order.setOnClickListener(new ActionAndDismissClickListener(this));
            View note = menu.findViewById(R.id.tv_ai_note);
            note.setVisibility(View.VISIBLE);
            note.setOnClickListener(new SecondActionAndDismissClickListener(this));
            // 众包精校 is offered only where dispatch is, as on the home and the record rows
            View dispatch = menu.findViewById(R.id.tv_task_dispatch);
            dispatch.setVisibility(AsrUtils.isLoginRequired() ? View.VISIBLE : View.GONE);
            // The menu is dismissed before the dispatch screen opens, so it is not left showing
            // behind it.
            dispatch.setOnClickListener(view -> {
                moreMenu.dismiss();
                AstNavigation.openAstDispatch(this, recordEntity);
            });
        }
    }

    /** Edits from the editor are saved through the recording's own update calls. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCompletedCallback(EditResultEvent eventResult) {
        // The results from the editor are handed unchanged to the update call and to the callback,
        // which builds the save preview from them.
        List list = eventResult.results;
        // The success and error callbacks of the first and third branches call showContentOnly to
        // clear this tip. The owner-edit branch's callbacks resync the transcript instead.
        showTip("正在加载中...");
        AstResultPresenter p = (AstResultPresenter) presenter;
        // The branches are checked in order: the record's flag first, then an edit flag of 1 on
        // the presenter's current voice, which is skipped when currentVoice is null, and otherwise
        // the normal update.
        if (convertRecord.isFlag()) {
            RecordUpdateKt.updateEditorRecord(p, list, new SubmitAndFinishCallbackAlt(this, list), new ErrorFinishCallbackAlt(this));
        } else if (p.currentVoice != null && p.currentVoice.getEditFlag() == 1) {
            RecordUpdateKt.updateOwnerEdit(p, list, new SubmitEditCallback(this, list), new LoadingDismissCallback(this));
        } else {
            RecordUpdateKt.updateNormalRecord(p, list, new SubmitAndFinishCallback(this, list), new ErrorFinishCallback(this));
        }
    }

    /**
     * Ends a save or update by removing both the text tip and the loading dialog.
     */
    public void showContentOnly() {
        hideTip();
        hideLoading();
    }

    /**
     * The title text serves as the record name in every SaveEvent posted from here.
     */
    public String getVoiceName() {
        return getTitleText();
    }

    /** Shows the minutes page of the chosen template. */
    public void refreshItem(int templateCode) {
        // On first use, the minutes page is appended at the end, with its index equal to the
        // current page count, so with 2 pages it is added at index 2. Later calls select the
        // existing tab.
        if (notesView == null) {
            addAiNotePage(pagerAdapter.getCount(), true);
        } else {
            selectNoteTab(this);
        }
        // In both cases the chosen template is then selected on the minutes view.
        aiNoteView.selectTemplate(templateCode);
    }

    /**
     * These static helpers give the nested classes one route into the activity's inherited
     * members. This one runs the same handler as the tidy entry.
     */
    public static void performAction(AstResultActivity2 activity) {
        onAiOrderClick(activity);
    }

    public static void performSecondAction(AstResultActivity2 activity) {
        // The list is fetched first, and ShowChooserCallback then shows it as a template dialog.
        getChooserPresenter(activity).fetchAiTranslateList(new ShowChooserCallback(activity));
    }

    /** "主动上报": after the guide is confirmed the record's audio is reported (uploaded) to the server. */
    public static void performReset(AstResultActivity2 activity) {
        // Nothing is uploaded until the guide dialog's click fires. The upload is keyed by the
        // record's share-audio path and id.
        new AudioReportingGuideDialog(activity, v -> unnamed.UploadManager.getInstance().startUpload(
                activity.recordEntity.getShareAudioPath(), activity.recordEntity.getId())).show();
    }

    /**
     * Returns moreMenu, which is null until the parent builds it. Most callers check for null
     * before dismissing it.
     */
    public static PopupWindow getOrderDialog(AstResultActivity2 activity) {
        return activity.moreMenu;
    }

    /**
     * The time of the last seek, which AudioProgressListener uses to throttle seeks to 100 ms.
     */
    public static long getLastScrollTime(AstResultActivity2 activity) {
        return getLastSeekTime(activity);
    }

    public static void setLastScrollTime(AstResultActivity2 activity, long time) {
        setLastSeekTime(activity, time);
    }

    /**
     * Seeks playback to the position matching the current scroll.
     */
    public static void syncPlaybackPosition(AstResultActivity2 activity) {
        seekToScrollPosition(activity);
    }

    /**
     * Every presenter accessor that follows returns this same cast instance. The different names
     * exist only for the different callers.
     */
    public static AstResultPresenter getPresenter(AstResultActivity2 activity) {
        return (AstResultPresenter) activity.presenter;
    }

    public static AstResultPresenter getSummarizePresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getTranslatePresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getTranslatePresenterAlt(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getDeletePresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getDeleteRequestPresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getReportPresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getReportRequestPresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getChooserPresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getSubmitPresenter(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getPresenterPrimary(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    public static AstResultPresenter getPresenterSecondary(AstResultActivity2 activity) {
        return getPresenter(activity);
    }

    /**
     * The loading dialog that the reject-result callbacks dismiss once the server replies.
     */
    public static ProgressHelper getLoadingDialog(AstResultActivity2 activity) {
        return activity.loadingDialog;
    }

    public static Context getContext(AstResultActivity2 activity) {
        return activity.context;
    }

    /**
     * The pending read-tip task, which must be the same Runnable instance that was posted for
     * removeCallbacks to cancel it.
     */
    public static Runnable getReadTipRunnable(AstResultActivity2 activity) {
        return getReadTipTask(activity);
    }

    /** Keypoint marks and search hits of the old sections no longer apply. */
    public static void clearSectionState(AstResultActivity2 activity) {
        // Runs after the text is re-sent, before status polling starts.
        activity.resetSearch();
        resetKeypointState(activity);
    }

    public static void hideOperationPanel(AstResultActivity2 activity) {
        // Hides the operation panel.
        activity.llOperation.setVisibility(View.GONE);
    }

    /**
     * Hides the index panel and also drops the keypoint state, which hideOperationPanel does not.
     */
    public static void hideIndexPanel(AstResultActivity2 activity) {
        activity.rlIndex.setVisibility(View.GONE);
        resetKeypointState(activity);
    }

    public static void setSelectedCount(AstResultActivity2 activity, int count) {
        ((GridLayoutManager) activity.rvResultTab.getLayoutManager()).setSpanCount(Math.max(1, count));
    }

    public static unnamed.ResultPagerAdapter getOptionsAdapter(AstResultActivity2 activity) {
        // The pager adapter, whose page count decides how many tab columns are shown.
        return activity.pagerAdapter;
    }

    public static AstResultActivity2 getNoteAdapter(AstResultActivity2 activity) {
        // Returns the activity itself, so refreshItem is called on this activity.
        return activity;
    }

    /** Which text the next export takes: 3 original, 2 tidied, 1 minutes. */
    public static void setDisplayMode(AstResultActivity2 activity, int mode) {
        // Stores the mode for the next export, as 3, 2 or 1.
        setAiType(activity, mode);
    }

    public static void applyDisplayMode(AstResultActivity2 activity) {
        // Continues through the sdcard permission request. Every caller here sets the display mode
        // first.
        requestSdcardPermission(activity);
    }

    public static boolean hasNormalizedText(AstResultActivity2 activity) {
        // Whether tidied text exists, which decides if the export dialog offers it.
        return hasAiOrderResult(activity);
    }

    public static boolean hasSummaryText(AstResultActivity2 activity) {
        // Whether a summary exists, which decides if the export dialog offers it.
        return hasAiNoteResult(activity);
    }

    public static void setSearchMode(AstResultActivity2 activity, boolean enabled) {
        // Turns the search panel on or off.
        setSearchPanelEnabled(activity, enabled);
    }

    /** Sends the record's audio for smart correction (server re-recognition) and shows its progress. */
    public static void startSmartCorrection(AstResultActivity2 activity) {
        // The panel is shown before the upload starts, so the upload's progress has a visible
        // place. correctionStatus exists only when onCreate completed.
        activity.correctionStatus.view.setVisibility(View.VISIBLE);
        activity.correctionStatus.startUpload();
    }

    /**
     * Runs the tidy action from the more menu and then closes the menu if it is still showing.
     */
    public static final class ActionAndDismissClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public ActionAndDismissClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // The action runs before the dismiss, while the menu is still the one the click came
            // from.
            activity.performAction(activity);
            if (activity.getOrderDialog(activity) != null
                    && activity.getOrderDialog(activity).isShowing()) {
                activity.getOrderDialog(activity).dismiss();
            }
        }
    }

    /**
     * Connects scrolling of the progress view to seeking in the media player.
     */
    public static final class AudioProgressListener implements AudioProgressView.ScrollProgressListener {
        public final AstResultActivity2 activity;

        public AudioProgressListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onScrolled() {
            // While playing, scroll events do not seek.
            if (activity.mediaPlayer.isPlaying()) {
                return;
            }
            // Sync at most once every 100 ms while playback is paused
            if (System.currentTimeMillis() - activity.getLastScrollTime(activity) > (long) 100) {
                // With scroll events at 1000, 1050 and 1120 ms, the first and third seek, and the
                // one at 1050 is skipped because only 50 ms have passed.
                activity.syncPlaybackPosition(activity);
                activity.setLastScrollTime(activity, System.currentTimeMillis());
            }
        }

        @Override
        public final void onScrollStopped() {
            // When a scroll ends, seeking always happens, whether or not the player is playing and
            // however much time has passed.
            activity.syncPlaybackPosition(activity);
        }
    }

    /**
     * Sets the wave view's margins so that the progress view's midline marks the start and end of
     * the waveform.
     */
    public static final class CenterMarginRunnable implements Runnable {
        public final AstResultActivity2 activity;

        public CenterMarginRunnable(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // A width of 0 means the view has not been laid out yet, and then the runnable does
            // nothing.
            if (activity.audioProgress.getWidth() != 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.waveView.getLayoutParams();
                if (params == null) {
                    // -1 is MATCH_PARENT in both dimensions, used only when the wave view has no
                    // layout params.
                    params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Inset the wave view by half the progress view's width on each side
                params.leftMargin = params.rightMargin = activity.audioProgress.getWidth() / 2;
                // The params are set again so that the new margins take effect in the next layout
                // pass.
                activity.waveView.setLayoutParams(params);
            }
        }
    }

    /**
     * Re-sends the text on confirmation and, once that finishes, resets the section state and
     * polls for the result.
     */
    public static final class ConfirmRefreshCallback implements ConfirmCallback {
        public final AstResultActivity2 activity;

        public ConfirmRefreshCallback(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onConfirm() {
            activity.getSummarizePresenter(activity).translateText(new Action() {
                @Override
                public final void run() {
                    // The old section state is cleared before polling starts, so results from
                    // polling do not land on stale marks.
                    activity.clearSectionState(activity);
                    activity.getTranslatePresenterAlt(activity).pollTranslateStatus();
                }
            });
        }
    }

    /**
     * The delete action of the navigation popup calls rejectSection with "1" and updates the
     * record locally once the call succeeds.
     */
    public static final class DeleteRecordCallback implements ConfirmAction {
        public final AstResultActivity2 activity;

        public DeleteRecordCallback(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onConfirm() {
            // The result callback keeps a reference to this object in order to reach the activity.
            activity.getDeleteRequestPresenter(activity).rejectSection("1", new DeleteRecordCallback.DeleteRecordResultCallback(this));
        }

        public static final class DeleteRecordResultCallback implements Presenter.ResultCallback<Object> {
            public final DeleteRecordCallback parent;

            public DeleteRecordResultCallback(DeleteRecordCallback parent) {
                super();
                this.parent = parent;
            }

            @Override
            public final void onResult(Object result) {
                // The transcript is reloaded from the presenter, and the loading dialog is
                // dismissed once the call has succeeded.
                this.parent.activity.getDeletePresenter(this.parent.activity).syncTranscript();
                this.parent.activity.getLoadingDialog(this.parent.activity).dismiss();
                ToastUtil.show("操作成功");
                // The entity is updated before both events are built, so listeners receive the new flag
                // and a dispatch state of 0.
                this.parent.activity.recordEntity.setEditDelFlag(true);
                this.parent.activity.recordEntity.dispatchState = 0;
                // The refresh event is handed over first, then the update event, both with the same entity
                // instance.
                EventBus refreshBus = EventBus.getDefault();
                RecordRefreshEvent refreshEvent = new RecordRefreshEvent(this.parent.activity.recordEntity);
                refreshBus.post(refreshEvent);
                EventBus updateBus = EventBus.getDefault();
                RecordUpdateEvent updateEvent = new RecordUpdateEvent(this.parent.activity.recordEntity);
                updateBus.post(updateEvent);
            }
        }
    }

    /**
     * Error callback of the normal update: the message is ignored, and only the tip and loading
     * dialog are removed.
     */
    public static final class ErrorFinishCallback implements Presenter.ErrorCallback {
        public final AstResultActivity2 activity;

        public ErrorFinishCallback(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(String message) {
            activity.showContentOnly();
        }
    }

    /**
     * Error callback of the flagged-record update, which does the same as ErrorFinishCallback.
     */
    public static final class ErrorFinishCallbackAlt implements Presenter.ErrorCallback {
        public final AstResultActivity2 activity;

        public ErrorFinishCallbackAlt(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(String message) {
            activity.showContentOnly();
        }
    }

    /**
     * Fades the read tip by applying each animated value as its alpha.
     */
    public static final class FadeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public final AstResultActivity2 activity;

        public FadeAnimatorListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            // The animated value is cast to float, so this listener works only with a float
            // animator and throws on others.
            float alpha = (float) animator.getAnimatedValue();
            activity.readTipView.setAlpha(alpha);
            // Hidden only at exactly 0, so a fade must end at 0 to remove the tip from layout.
            if (alpha == 0.0F) {
                activity.readTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the operation panel and then dismisses the more menu. It does not check whether the
     * menu is null.
     */
    public static final class HideAndDismissClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public HideAndDismissClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.hideOperationPanel(activity);
            activity.getOrderDialog(activity).dismiss();
        }
    }

    /**
     * Action that hides the operation panel when it runs.
     */
    public static final class HideViewCallback implements Action {
        public final AstResultActivity2 activity;

        public HideViewCallback(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            activity.hideOperationPanel(activity);
        }
    }

    /**
     * Error callback of the owner-edit update: the message is ignored, and the transcript is
     * resynced from the presenter.
     */
    public static final class LoadingDismissCallback implements Presenter.ErrorCallback {
        public final AstResultActivity2 activity;

        public LoadingDismissCallback(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(String message) {
            activity.getPresenter(activity).syncTranscript();
        }
    }

    /**
     * Consumes a click and does nothing with it.
     */
    public static final class NoOpClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public NoOpClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View it) {
        }
    }

    /**
     * The report action of the navigation popup calls rejectSection with "2" and, unlike the
     * delete path, posts no record events.
     */
    public static final class ReportTaskCallback implements ReportAction {
        public final AstResultActivity2 activity;

        public ReportTaskCallback(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onReport() {
            activity.getReportRequestPresenter(activity).rejectSection("2", new ReportTaskCallback.ReportTaskResultCallback(this));
        }

        public static final class ReportTaskResultCallback implements Presenter.ResultCallback<Object> {
            public final ReportTaskCallback parent;

            public ReportTaskResultCallback(ReportTaskCallback parent) {
                super();
                this.parent = parent;
            }

            @Override
            public final void onResult(Object result) {
                // After success, the transcript is reloaded and the loading dialog is closed
                // before the toast is shown.
                this.parent.activity.getReportPresenter(this.parent.activity).syncTranscript();
                this.parent.activity.getLoadingDialog(this.parent.activity).dismiss();
                ToastUtil.show("任务驳回成功");
            }
        }
    }

    /**
     * Closes the more menu first and then opens the reporting guide dialog, so the two never show
     * together.
     */
    public static final class ResetAndDismissClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public ResetAndDismissClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            if (activity.getOrderDialog(activity) != null
                    && activity.getOrderDialog(activity).isShowing()) {
                activity.getOrderDialog(activity).dismiss();
            }
            activity.performReset(activity);
        }
    }

    /**
     * Scrolls the transcript to a fixed row and removes the read tip.
     */
    public static final class ScrollToPositionClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;
        public final int position;

        public ScrollToPositionClickListener(AstResultActivity2 activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            // Without a layout manager, no scroll happens, but the tip is still cancelled and
            // hidden.
            LinearLayoutManager layoutManager = (LinearLayoutManager) activity.contentRecycler.getLayoutManager();
            if (layoutManager != null) {
                // The offset is looked up per file, so the target row lands at that file's tip offset
                // rather than at the top.
                int tipsOffset = AstUtils.getReadTipsOffset(activity.recordEntity.getAppFileID());
                layoutManager.scrollToPositionWithOffset(position, tipsOffset);
            }
            // Removing the pending tip runnable stops it from acting on the tip after this.
            activity.handler.removeCallbacks(activity.getReadTipRunnable(activity));
            activity.readTipView.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the minutes template flow and then closes the more menu if it is still showing.
     */
    public static final class SecondActionAndDismissClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public SecondActionAndDismissClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.performSecondAction(activity);
            if (activity.getOrderDialog(activity) != null
                    && activity.getOrderDialog(activity).isShowing()) {
                activity.getOrderDialog(activity).dismiss();
            }
        }
    }

    /**
     * Shares the record's audio as a list holding one File built from the share-audio path.
     */
    public static final class ShareAudioClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public ShareAudioClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            AsrUtils.shareFiles(activity.getContext(activity), Collections.singletonList(new File(activity.recordEntity.getShareAudioPath())));
            activity.getOrderDialog(activity).dismiss();
        }
    }

    /**
     * Receives the template options and shows them in a NoteTemplateDialog.
     */
    public static final class ShowChooserCallback implements Presenter.ResultCallback {
        public final AstResultActivity2 activity;

        public ShowChooserCallback(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onResult(Object result) {
            // The result is cast to List without checking, so the presenter must deliver a list.
            List options = (List) result;
            NoteTemplateDialog noteTemplateDialog = new NoteTemplateDialog(activity,
                    options, new ShowChooserCallback.ChooserSelectListener(this));
            noteTemplateDialog.show();
        }

        public static final class ChooserSelectListener implements OnNoteClickListener {
            public final ShowChooserCallback parent;

            public ChooserSelectListener(ShowChooserCallback parent) {
                this.parent = parent;
            }

            /**
             * The clicked index is passed to summarize, and later to refreshItem as the template
             * code.
             */
            @Override
            public final void onNoteClick(int index) {
                this.parent.activity.getChooserPresenter(this.parent.activity).summarize(index, new ShowChooserCallback.ChooserSelectListener.ChooserSelectDoneCallback(this, index));
            }

            /**
             * Runs after summarize finishes, and holds the index so that the same template is
             * selected on the minutes page.
             */
            public static final class ChooserSelectDoneCallback implements Action {
                public final ShowChooserCallback.ChooserSelectListener parent;
                public final int index;

                public ChooserSelectDoneCallback(ShowChooserCallback.ChooserSelectListener parent, int index) {
                    this.parent = parent;
                    this.index = index;
                }

                @Override
                public final void run() {
                    AstResultActivity2 activity = this.parent.parent.activity;
                    // The selected count is copied from the options adapter's current count.
                    activity.setSelectedCount(activity, activity.getOptionsAdapter(activity).getCount());
                    this.parent.parent.activity.getNoteAdapter(this.parent.parent.activity).refreshItem(this.index);
                    // Translation status is polled only after the count and row are updated.
                    this.parent.parent.activity.getTranslatePresenter(this.parent.parent.activity).pollTranslateStatus();
                }
            }
        }
    }

    /**
     * Chooses which text to export. A picker is shown only when more than one kind of text exists.
     */
    public static final class ShowIconMenuClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public ShowIconMenuClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            List<IconItem> items = new ArrayList<>();
            // Ids: 3 is the original text, 2 normalized, 1 summary. The original is always offered, so
            // the list is never empty.
            items.add(new IconItem(3, activity.getString(R.string.ast_origin_text)));
            // For example, with tidied text and no summary, the items are 3 and 2, so the dialog
            // offers these two.
            if (activity.hasNormalizedText(activity)) {
                items.add(new IconItem(2, activity.getString(R.string.ast_normalized_text)));
            }
            if (activity.hasSummaryText(activity)) {
                items.add(new IconItem(1, activity.getString(R.string.ast_summary_text)));
            }
            // Only the original text is available, so switch without asking
            if (items.size() == 1) {
                activity.setDisplayMode(activity, 3);
                activity.applyDisplayMode(activity);
            } else {
                CircularSelectDialog dialog = new CircularSelectDialog(activity, items);
                // The selection listener applies the chosen mode once the user picks one.
                dialog.listener = new ShowIconMenuClickListener.IconItemSelectListener(this);
                dialog.show();
            }
            // The menu is dismissed whichever path was taken above.
            if (activity.getOrderDialog(activity) != null) {
                activity.getOrderDialog(activity).dismiss();
            }
        }

        /**
         * Applies the picked item's id as the display mode and then continues the export.
         */
        public static final class IconItemSelectListener implements CircularSelectDialog.OnItemSelectListener {
            public final ShowIconMenuClickListener parent;

            public IconItemSelectListener(ShowIconMenuClickListener parent) {
                super();
                this.parent = parent;
            }

            @Override
            public final boolean onSelect(IconItem item) {
                // The item id is passed straight through as the mode, so ids and modes must stay
                // the same numbers, 3, 2 and 1.
                this.parent.activity.setDisplayMode(this.parent.activity, item.getId());
                this.parent.activity.applyDisplayMode(this.parent.activity);
                return true;
            }
        }
    }

    /**
     * Checks that a local audio file exists, closes the index panel if needed and asks for
     * confirmation before correcting.
     */
    public static final class SmartCorrectClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public SmartCorrectClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // The menu is dismissed before any check, so it closes even when correction is
            // refused.
            activity.getOrderDialog(activity).dismiss();
            // Prefer the WAV recording, fall back to the MP3 one
            String audioPath = activity.recordEntity.getWavVoiceFilePath();
            // For example, when the WAV path is not a regular file but the MP3 path is, correction
            // uses the MP3.
            if (!new File(audioPath).isFile()) {
                audioPath = activity.recordEntity.getMp3VoiceFilePath();
            }
            // With neither file present, a toast is shown and correction never starts.
            if (!new File(audioPath).isFile()) {
                ToastUtil.show("音频文件不存在，不可进行智能校正");
                return;
            }
            // In keypoint mode the index layout is hidden before the dialog opens.
            if (activity.getSectionAdapter(activity).isKeypointMode) {
                activity.indexLayout.setVisibility(View.GONE);
                activity.hideIndexPanel(activity);
            }
            SmartCorrectDialog correctDialog = new SmartCorrectDialog(activity);
            // Correction starts only when the user confirms the dialog.
            correctDialog.onConfirm = this::runSmartCorrection;
            correctDialog.show();
        }

        private void runSmartCorrection() {
            activity.startSmartCorrection(activity);
        }
    }

    /**
     * Success callback of the normal update: leaves keypoint mode, posts a SaveEvent and clears
     * the loading state.
     */
    public static final class SubmitAndFinishCallback implements Presenter.ResultCallback {
        public final AstResultActivity2 activity;
        public final List sectionList;

        public SubmitAndFinishCallback(AstResultActivity2 activity, List list) {
            this.activity = activity;
            this.sectionList = list;
        }

        @Override
        public final void onResult(Object result) {
            // Keypoint mode ends before the event is posted, so listeners do not see the section
            // list in that mode.
            activity.getSectionAdapter(activity).exitKeypointMode();
            // The preview comes from the section list captured when this callback was built, not from
            // the adapter's current list.
            SaveEvent event = new SaveEvent(activity.recordEntity.getId(), activity.recordEntity.getAppFileID(), activity.getVoiceName(), AsrUtils.buildShortContentPreview(sectionList));
            EventBus.getDefault().post(event);
            activity.showContentOnly();
        }
    }

    /**
     * Success callback of the flagged-record update, with the same steps as
     * SubmitAndFinishCallback.
     */
    public static final class SubmitAndFinishCallbackAlt implements Presenter.ResultCallback {
        public final AstResultActivity2 activity;
        public final List sectionList;

        public SubmitAndFinishCallbackAlt(AstResultActivity2 activity, List list) {
            this.activity = activity;
            this.sectionList = list;
        }

        @Override
        public final void onResult(Object result) {
            activity.getSectionAdapter(activity).exitKeypointMode();
            // The preview comes from the section list captured when this callback was built, not from
            // the adapter's current list.
            SaveEvent event = new SaveEvent(activity.recordEntity.getId(), activity.recordEntity.getAppFileID(), activity.getVoiceName(), AsrUtils.buildShortContentPreview(sectionList));
            EventBus.getDefault().post(event);
            activity.showContentOnly();
        }
    }

    /**
     * Success callback of the owner-edit update: resyncs the transcript and posts a SaveEvent, but
     * does not call showContentOnly.
     */
    public static final class SubmitEditCallback implements Presenter.ResultCallback {
        public final AstResultActivity2 activity;
        public final List sectionList;

        public SubmitEditCallback(AstResultActivity2 activity, List list) {
            this.activity = activity;
            this.sectionList = list;
        }

        @Override
        public final void onResult(Object result) {
            AstResultPresenter submitPresenter = activity.getSubmitPresenter(activity);
            submitPresenter.syncTranscript();
            EventBus eventBus = EventBus.getDefault();
            // The preview uses the list given at construction, not the adapter's current sections.
            SaveEvent event = new SaveEvent(activity.recordEntity.getId(), activity.recordEntity.getAppFileID(), activity.getVoiceName(), AsrUtils.buildShortContentPreview(sectionList));
            eventBus.post(event);
        }
    }

    /**
     * Turns the adapter's speaker layout on or off, saves that choice per file and reloads the
     * sections for the new layout.
     */
    public static final class ToggleFavoriteClickListener implements View.OnClickListener {
        public final AstResultActivity2 activity;

        public ToggleFavoriteClickListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            AstSectionAdapter sectionAdapter = activity.getSectionAdapter(activity);
            // The flag is flipped first, and the branch below reads the new value.
            sectionAdapter.speakerLayoutEnabled = !sectionAdapter.speakerLayoutEnabled;
            // Helpers are cleared and the list redrawn before the reload, so no selection from the old
            // layout remains.
            sectionAdapter.clearSelectHelpers();
            sectionAdapter.notifyDataSetChanged();
            if (sectionAdapter.speakerLayoutEnabled) {
                // The flag is stored before sections load, so the saved state already matches the new
                // layout.
                AstUtils.setSpeakerFlag(activity.recordEntity.getAppFileID(), true);
                List sectionList = activity.getSectionAdapter(activity).getData();
                // Enabled loads through the primary presenter with true, disabled through the
                // secondary presenter with false.
                activity.getPresenterPrimary(activity).loadSections(true, sectionList);
            } else {
                AstUtils.setSpeakerFlag(activity.recordEntity.getAppFileID(), false);
                List sectionList = activity.getSectionAdapter(activity).getData();
                // Both branches pass the adapter's current data, so the reload rebuilds the
                // sections that are already shown.
                activity.getPresenterSecondary(activity).loadSections(false, sectionList);
            }
            if (activity.getOrderDialog(activity) != null
                    && activity.getOrderDialog(activity).isShowing()) {
                activity.getOrderDialog(activity).dismiss();
            }
        }
    }

    /**
     * Receives the adapter's show-input flag as a Boolean and sets search mode to its opposite.
     */
    public static final class ToggleListener implements Function1 {
        public final AstResultActivity2 activity;

        public ToggleListener(AstResultActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final Object invoke(Object value) {
            boolean enabled;
            // The value is unboxed directly, so a null or a value that is not a Boolean throws.
            // For example, true turns search mode off.
            enabled = ((Boolean) value).booleanValue();
            // Search mode is the inverse of the flag received.
            activity.setSearchMode(activity, !enabled);
            // The return value is not used, so null is returned.
            return null;
        }
    }
}
