/*
 * Runs the status panel for one recording's upload and the correction that follows. startUpload
 * resumes a task that ConvertManager already maps to this record id, or enqueues a new conversion
 * with a FirstUploadCallback. Upload callbacks reach the static helpers, which show one of five
 * layouts at a time: loading, success, translating, error or translate error. After the success
 * animation, showTranslating registers this view with AsrTaskManager, so onLiveConvertUpdate can
 * hide the panel on completion or show the translate error. Each check status change made in
 * startUpload, handleUploadSuccess, showTranslating and showTranslateError is posted as a
 * SecondTranslateEvent.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;
import com.evledex.asrsdk.R;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixbevio.AsrTaskManager;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class UploadStatusView implements RecordTrackListener {
    public final Activity activity;
    public final ConvertRecordEntity convertRecordEntity;
    public final TextView cloudErrorText;
    public final ImageView errorIcon;
    public final TextView errorText;
    public final TextView errorButton;
    public final RelativeLayout errorLayout;
    public final RelativeLayout loadingLayout;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView restoreButton;
    public final ImageView successIcon;
    public final RelativeLayout successLayout;
    public final RelativeLayout translateErrorLayout;
    public final ImageView translatingIcon;
    public final RelativeLayout translatingLayout;
    public final TextView translatingTimeText;
    public final TextView tipText;
    public final View view;
    public final AstResultPresenter presenter;
    /**
     * Counts network-loss notifications. Once it is above zero, each later notification with the
     * network available may resume the upload. Nothing in this class resets it.
     */
    public int networkRetryCount;
    /**
     * Receiver handed back by NetReceiverUtils when the constructor registers for network changes.
     */
    public BroadcastReceiver networkReceiver;

    /**
     * Looks up every child widget from view, and each cast assumes the layout holds that id with
     * that widget type. The network listener is registered here, so network callbacks can arrive
     * before any upload starts.
     */
    public UploadStatusView(View view, Activity activity, ConvertRecordEntity convertRecordEntity, AstResultPresenter presenter) {
        this.view = view;
        this.activity = activity;
        this.convertRecordEntity = convertRecordEntity;
        this.presenter = presenter;
        this.loadingLayout = (RelativeLayout) view.findViewById(R.id.rlUploadTaskLoading);
        this.successLayout = (RelativeLayout) view.findViewById(R.id.rlUploadTaskLoadingSuccess);
        this.translatingLayout = (RelativeLayout) view.findViewById(R.id.rlTranslateing);
        this.errorLayout = (RelativeLayout) view.findViewById(R.id.rlErrorTip);
        this.progressBar = (ProgressBar) view.findViewById(R.id.uploadCircleProgressBar);
        this.progressText = (TextView) view.findViewById(R.id.uploadProgressTv);
        this.tipText = (TextView) view.findViewById(R.id.uploadTipTv);
        this.successIcon = (ImageView) view.findViewById(R.id.ivUploadCloudSuccess);
        this.translatingIcon = (ImageView) view.findViewById(R.id.ivTranslateingTip);
        this.translatingTimeText = (TextView) view.findViewById(R.id.tvTranslateingTimeTip);
        this.errorIcon = (ImageView) view.findViewById(R.id.ivTranslateingErrorTip);
        this.errorText = (TextView) view.findViewById(R.id.tvTranslateingErrorTip);
        this.cloudErrorText = (TextView) view.findViewById(R.id.tvUploadCloudError);
        this.translateErrorLayout = (RelativeLayout) view.findViewById(R.id.rlTranslateError);
        this.errorButton = (TextView) view.findViewById(R.id.tvTranslateErrorBtn);
        this.restoreButton = (TextView) view.findViewById(R.id.tvRestoreTranslateResultBtn);
        UploadStatusView statusView = this;
        this.errorButton.setOnClickListener(clickedView -> showLanguagePicker(statusView, clickedView));
        this.restoreButton.setOnClickListener(clickedView -> onRestoreClicked(statusView, clickedView));
        this.networkReceiver = NetReceiverUtils.registerNetworkReceiver(isConnected -> onNetworkChanged(statusView, isConnected));
    }

    /**
     * Sets check status 2, shows only the success layout and stamps the update time. When the
     * success gif finishes, its callback switches to the translating state, which sets status 2
     * and posts the event a second time.
     */
    public static final void handleUploadSuccess(UploadStatusView statusView) {
        statusView.convertRecordEntity.setCheckStatus(2);
        EventBusUtils.post(new SecondTranslateEvent(statusView.convertRecordEntity));
        statusView.view.setVisibility(View.VISIBLE);
        statusView.loadingLayout.setVisibility(View.GONE);
        statusView.successLayout.setVisibility(View.VISIBLE);
        statusView.translatingLayout.setVisibility(View.GONE);
        statusView.errorLayout.setVisibility(View.GONE);
        statusView.translateErrorLayout.setVisibility(View.GONE);
        statusView.convertRecordEntity.setUpdateTime(DateFormats.formatDateTime(new Date()));
        GifPlayer.load(AppContext.get(), R.drawable.icon_upload_sucess_gif, statusView.successIcon,
                () -> handleUploadSuccessAfterAnim(statusView));
    }

    /**
     * Offers two target languages with ids 1 and 2. The dialog listener then stores the chosen id
     * and restarts the upload.
     */
    public static final void showLanguagePicker(UploadStatusView statusView, View clickedView) {
        List<IconItem> list = new ArrayList<>();
        list.add(new IconItem(1, "中文"));
        list.add(new IconItem(2, "英文"));
        CircularSelectDialog dialog = new CircularSelectDialog(statusView.activity, list);
        dialog.listener = iconItem -> onLanguageSelected(statusView, iconItem);
        dialog.show();
    }

    /**
     * Copies only the check status and flag from the returned entity, hides the whole panel and
     * asks the presenter to redraw. It posts the returned entity rather than the local one.
     */
    public static final void onRestoreResult(UploadStatusView statusView, ConvertRecordEntity entity) {
        statusView.convertRecordEntity.setCheckStatus(entity.getCheckStatus());
        statusView.convertRecordEntity.setCheckFlag(entity.getCheckFlag());
        statusView.view.setVisibility(View.GONE);
        statusView.presenter.refreshView();
        EventBusUtils.post(new SecondTranslateEvent(entity));
    }

    /**
     * The isConnected argument is not read; availability is queried again instead. Losing the
     * network only raises networkRetryCount. Once the count is positive, a connected notification
     * resumes only when voice status is 4 or 5. Example: an offline event sets the count to 1,
     * then an online event with voice status 4 calls resumeUpload.
     */
    public static final void onNetworkChanged(UploadStatusView statusView, Boolean isConnected) {
        if (!AsrUtils.isNetworkAvailable(AppContext.get())) {
            statusView.networkRetryCount++;
            Intrinsics.stringPlus("onMessage:------> 无网络连接---->", statusView.convertRecordEntity.getVoiceStatus());
            return;
        }
        if (statusView.networkRetryCount > 0) {
            if (statusView.convertRecordEntity.getVoiceStatus() == 4 || statusView.convertRecordEntity.getVoiceStatus() == 5) {
                statusView.resumeUpload();
            }
            Intrinsics.stringPlus("onMessage:------> 有网络连接---->", statusView.convertRecordEntity.getVoiceStatus());
        }
    }

    /**
     * Every layout is hidden first; showError then makes the panel and its error layout visible
     * again.
     */
    public static final void uploadAudioFail(UploadStatusView statusView, String message) {
        Intrinsics.stringPlus("uploadAudioFail--->", message);
        statusView.loadingLayout.setVisibility(View.GONE);
        statusView.successLayout.setVisibility(View.GONE);
        statusView.translatingLayout.setVisibility(View.GONE);
        statusView.errorLayout.setVisibility(View.GONE);
        statusView.translateErrorLayout.setVisibility(View.GONE);
        statusView.showError(message);
    }

    public static final void dispatchProgress(UploadStatusView statusView, String taskId, long uploadByteCount, long totalByteCount) {
        statusView.updateProgress(taskId, uploadByteCount, totalByteCount);
    }

    /**
     * Writes the picked item's id as the target language, reports the retry event and calls
     * startUpload again.
     */
    public static final boolean onLanguageSelected(UploadStatusView statusView, IconItem iconItem) {
        statusView.convertRecordEntity.setTargeLan(iconItem.getId());
        AsrUtils.reportEvent(EventType.EVENT_CMMO_VT_RETRY_2ND_TRC);
        statusView.startUpload();
        return true;
    }

    /**
     * Runs once the success gif has played: it hides the success layout and enters the translating
     * state.
     */
    public static final void handleUploadSuccessAfterAnim(UploadStatusView statusView) {
        statusView.successLayout.setVisibility(View.GONE);
        statusView.showTranslating();
    }

    /**
     * Requests the record's restored result. On success, onRestoreResult applies it; a failure
     * message goes to ToastUtil.show.
     */
    public static final void onRestoreClicked(UploadStatusView statusView, View clickedView) {
        AsrUtils.reportEvent(EventType.EVENT_CMMO_VT_FAILBACK_2ND_TRC);
        AstResultPresenter astResultPresenter = statusView.presenter;
        Presenter.ResultCallback<ConvertRecordEntity> callback =
                (Presenter.ResultCallback<ConvertRecordEntity>) entity -> onRestoreResult(statusView, entity);
        // The body carries the presenter's record id under the key sourceId.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "{\"sourceId\":" + astResultPresenter.recordEntity.getId() + "}");
        ApiClient.getApi().sendRequest(body);
        // Loading is shown before the request is handed to the presenter, and doFinally hides it
        // when the request ends, whether it succeeds or fails.
        astResultPresenter.view.showLoading();
        astResultPresenter.request(
                ApiClient.getApi().sendRequest(body).doFinally(() -> astResultPresenter.view.hideLoading()),
                callback,
                ToastUtil::show);
    }

    /**
     * Needs a non-empty record id. Without one, it shows the error text and returns before
     * changing any status.
     */
    public final void startUpload() {
        CharSequence recordId = this.convertRecordEntity.getId();
        if (recordId == null || recordId.length() == 0) {
            showError("同步失败");
            return;
        }
        // Flag 1 and check status 4 are set and posted before any upload starts, including on the
        // resume path below.
        this.convertRecordEntity.setCheckFlag(1);
        this.convertRecordEntity.setCheckStatus(4);
        EventBusUtils.post(new SecondTranslateEvent(this.convertRecordEntity));
        String id = this.convertRecordEntity.getId();
        // A task already mapped to this id is resumed instead. resumeUpload comes back here only
        // when no mapping exists, so the two cannot call each other in a loop.
        if (ConvertManager.resolveRecordId(id) != null) {
            resumeUpload();
            return;
        }
        showUploadingState();
        this.progressBar.setProgress(0);
        this.progressText.setText("0%");
        this.tipText.setText("音频上传中,请稍后");
        // When offline, the error panel replaces the loading state, yet the conversion is still
        // enqueued.
        if (!AsrUtils.isNetworkAvailable(AppContext.get())) {
            showError("");
        }
        // The holder starts at "0", and FirstUploadCallback.onMessage replaces it with the real
        // task id. Progress reported before that uses "0".
        Ref.ObjectRef<String> taskIdHolder = new Ref.ObjectRef<>();
        taskIdHolder.element = "0";
        ConvertManager.enqueueConvert(this.convertRecordEntity, new FirstUploadCallback(taskIdHolder, this));
    }

    /**
     * Checks completeList first and stops at the first id match. A completed record hides the
     * panel, copies its check status and has the presenter refresh and sync the transcript;
     * failList is then not checked. Otherwise, a match in failList copies its status and shows the
     * translate error, which overwrites the status with 3. A record in neither list changes
     * nothing.
     */
    @Override
    public final void onLiveConvertUpdate(List<ConvertRecordEntity> completeList, List<ConvertRecordEntity> failList) {
        Iterator<? extends ConvertRecordEntity> it = completeList.iterator();
        ConvertRecordEntity newEntity = null;
        while (it.hasNext()) {
            ConvertRecordEntity next = it.next();
            // areEqual compares ids null-safely, so two null ids count as a match.
            if (Intrinsics.areEqual(next.getId(), this.convertRecordEntity.getId())) {
                newEntity = next;
                break;
            }
        }
        if (newEntity != null) {
            this.view.setVisibility(View.GONE);
            this.convertRecordEntity.setCheckStatus(newEntity.getCheckStatus());
            this.presenter.refreshView();
            this.presenter.syncTranscript();
            return;
        }
        Iterator<? extends ConvertRecordEntity> it2 = failList.iterator();
        ConvertRecordEntity newEntity2 = null;
        while (it2.hasNext()) {
            ConvertRecordEntity next2 = it2.next();
            if (Intrinsics.areEqual(next2.getId(), this.convertRecordEntity.getId())) {
                newEntity2 = next2;
                break;
            }
        }
        if (newEntity2 != null) {
            this.convertRecordEntity.setCheckStatus(newEntity2.getCheckStatus());
            showTranslateError();
        }
    }

    /**
     * Record-conversion updates are ignored; only live updates drive this panel.
     */
    @Override
    public final void onRecordConvertUpdate(List<ConvertRecordEntity> completeList, List<ConvertRecordEntity> failList) {
    }

    /**
     * Shows the error layout with the cloud error text. Without a network, the message is ignored
     * and a fixed network text and icon are shown. With a network, a null message appears as
     * "null" through String.valueOf.
     */
    public final void showError(String message) {
        String message2;
        this.view.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.successLayout.setVisibility(View.GONE);
        this.translatingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.translateErrorLayout.setVisibility(View.GONE);
        this.cloudErrorText.setVisibility(View.VISIBLE);
        if (!AsrUtils.isNetworkAvailable(AppContext.get())) {
            this.errorIcon.setImageResource(R.mipmap.icon_upload_network_error);
            message2 = "您的网络好像有点问题，请检查后再试";
        } else {
            message2 = String.valueOf(message);
            this.errorIcon.setImageResource(R.mipmap.icon_voice_error);
        }
        this.errorText.setText(message2);
    }

    /**
     * Shows the loading layout and fills in the progress. The percentage is computed in float and
     * truncated, so 512 of 2048 bytes gives 25. With totalByteCount 0, the division yields NaN or
     * Infinity, and the int cast turns these into 0 or Integer.MAX_VALUE.
     */
    public final void updateProgress(String taskId, long uploadByteCount, long totalByteCount) {
        showUploadingState();
        int progressPercent = (int) (uploadByteCount * 100.0F / totalByteCount);
        new StringBuilder("updateProgress: ----->").append(progressPercent).append("<-----2");
        this.progressBar.setProgress(progressPercent);
        this.progressText.setText(progressPercent + "%");
        // The manager's value for this task is divided by 60 and then 1 is added. So 150 gives 3,
        // and any value below 60 gives 1.
        long minutes = FileUploadManager.InstanceHolder.getInstance().getTaskProgress(taskId) / 60L + 1L;
        this.tipText.setText("音频上传中, 预计还需要" + minutes + "分钟");
    }

    public final void showUploadingState() {
        this.view.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.successLayout.setVisibility(View.GONE);
        this.translatingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.translateErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Sets and posts check status 2, shows only the translating layout and starts tracking.
     * Tracking starts before the activity check, so it begins even for a finishing activity.
     */
    public final void showTranslating() {
        this.convertRecordEntity.setCheckStatus(2);
        EventBusUtils.post(new SecondTranslateEvent(this.convertRecordEntity));
        this.view.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.successLayout.setVisibility(View.GONE);
        this.translatingLayout.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
        this.translateErrorLayout.setVisibility(View.GONE);
        AsrTaskManager taskManager = AsrTaskManager.instance;
        // Registers this view for this record id only (a correction is tracked by its checkStatus,
        // with the live ids), so onLiveConvertUpdate reports its outcome.
        AsrTaskManager.startTracking(new ArrayList<>(), new ArrayList<>(java.util.Collections.singletonList(this.convertRecordEntity.getId())), this);
        // Glide and the time text are touched only while the activity is alive, since Glide
        // rejects a destroyed activity.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            Glide.with(this.activity)
                    .load(R.drawable.icon_translateing_gif)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(this.translatingIcon);
            // takesTime is divided down to whole minutes with a minimum of 1. So 150000 gives 2,
            // while 30000 gives 0 and is raised to 1.
            long duration = this.convertRecordEntity.getTakesTime() / 1000L / 60L;
            if (duration < 1L) {
                duration = 1L;
            }
            Intrinsics.stringPlus("updateTranslateingTimeTip: ------>duration----->", duration);
            this.translatingTimeText.setText("此过程将大概耗费" + duration + "分钟,你可以关闭此页面,不会影响智能校正进度");
        }
    }

    /**
     * Sets and posts check status 3 and shows only the translate error layout.
     */
    public final void showTranslateError() {
        this.convertRecordEntity.setCheckStatus(3);
        EventBusUtils.post(new SecondTranslateEvent(this.convertRecordEntity));
        this.view.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.successLayout.setVisibility(View.GONE);
        this.translatingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.translateErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With no task mapped to the record id, falls back to startUpload. A known task first redraws
     * its saved progress. If ConvertManager has no task object for it, that step is skipped and
     * the callback is built with a null task.
     */
    public final void resumeUpload() {
        String convertRecordId = this.convertRecordEntity.getId();
        String taskId = ConvertManager.resolveRecordId(convertRecordId);
        if (taskId == null) {
            startUpload();
            return;
        }
        Intrinsics.stringPlus("taskId:", taskId);
        AstAudioUploadTask task = ConvertManager.getTask(taskId);
        if (task != null) {
            new StringBuilder("uploadByteCount:").append(task.uploadByteCount).append(";totalByteCount:").append(task.totalByteCount);
            updateProgress(taskId, task.uploadByteCount, task.totalByteCount);
        }
        // When offline, the error panel is shown, but the resume is still requested.
        if (!AsrUtils.isNetworkAvailable(AppContext.get())) {
            showError("");
        }
        ConvertManager.resumeConvert(taskId, this.convertRecordEntity, new UploadTaskCallback(task, this, taskId));
    }
}
