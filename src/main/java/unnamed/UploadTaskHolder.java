/*
 * Drives one record's upload card through record creation, upload and conversion.
 * changeAudioStatus picks the starting step. A record without a server id goes through
 * createRecordAndUpload; startUpload then either enqueues a new upload or hands an existing task
 * to resumeUpload. Upload callbacks return through the static onUploadProgress, onUploadSuccess
 * and onUploadFail. After success a GIF plays, then showTranslating starts polling queryById every
 * 5 seconds on mainHandler until the answer is null or holds a record with status 5, 3 or 1. Apart
 * from showError, the panel-switching methods store the voice status on convertRecordEntity,
 * report it to the optional statusListener and leave at most one of six panel layouts visible.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Ref;

import kotlin.Lazy;
import kotlin.LazyKt;
import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class UploadTaskHolder {

    /**
     * HandlerFactory creates the TimeTipHandler on the first getHandler call, so the Handler binds
     * to the Looper of whichever thread makes that call.
     */
    public final Lazy handler$delegate;
    /**
     * Lazily created CompositeDisposable that collects the record-creation request's subscription.
     */
    public final Lazy disposables$delegate;
    public final View mView;
    /**
     * When true, changeAudioStatus starts the upload for the resumable statuses instead of showing
     * the prepare panel.
     */
    public boolean autoStart;
    public final ConvertRecordEntity convertRecordEntity;
    public final Activity mContext;
    public final RelativeLayout rlUploadTaskPrepare;
    public final RelativeLayout rlUploadTaskLoading;
    public final RelativeLayout rlUploadTaskSuccess;
    public final RelativeLayout rlTranslateing;
    public final RelativeLayout rlErrorTip;
    public final ProgressBar mProgressBar;
    public final TextView mProgressTv;

    public final TextView mTipTv;
    public final ImageView mUploadSuccessIcon;
    public final ImageView mTranslateingIcon;
    public final TextView tvTranslateingTimeTip;
    public final TextView tvUploadCloudPrepare;
    public final ImageView ivTranslateingErrorTip;
    
    public final TextView tvTranslateingErrorTip;
    public final TextView tvUploadCloudError;
    public final RelativeLayout rlTranslateError;
    public final TextView tvTranslateErrorBtn;
    
    /**
     * Handles each poll answer from queryById; it either switches to a final status or schedules
     * the next poll.
     */
    public final ApiCallback uploadCallback;

    public final ProgressListener2 statusListener;

    
    
    public final AudioImportPresenter presenter;
    
    /**
     * Holds the latest poll subscription; each new one overwrites the previous reference.
     */
    public Disposable disposable;

    public final Handler mainHandler;
    /**
     * A single shared Runnable instance, so removeCallbacks(pollRunnable) cancels every pending
     * poll posted through mainHandler.
     */
    public final Runnable pollRunnable;
    public BroadcastReceiver mNetworkReceiver;
    /**
     * Counts the connectivity losses seen by onNetworkChanged; a reconnect triggers a resume only
     * once this is above zero.
     */
    public int retryCount;

    public final TimeTipHandler getHandler() {
        Lazy handlerLazy = this.handler$delegate;
        return (TimeTipHandler)handlerLazy.getValue();
    }

    public final void changeAudioStatus(int audioStatus) {

        // Both cancellations come first, so a time-tip refresh or a poll queued for the previous
        // status cannot fire after this switch.
        getHandler().removeMessages(100001);
        mainHandler.removeCallbacks(pollRunnable);

        // A record counts as created on the server once it has a non-null, non-empty id.
        boolean isCreated = false;
        if (convertRecordEntity.getId() != null && convertRecordEntity.getId().length() != 0){
            isCreated =true;
        }

            switch (audioStatus){

                case 2: showTranslating();
                    break;
                // These statuses share one path: the voice file must still exist, otherwise the
                // error panel is shown and nothing else happens.
                case  109:
                case  0:
                case 5:
                case 6:
                case 11:
                case 12:
                    if(!new File(convertRecordEntity.getVoiceFilePath()).exists()){
                        showError("音频已失效");
                        return;
                    }
                    // With autoStart, a created record goes straight to startUpload and an
                    // uncreated one is created first. Without it, the status is reset to 0 and the
                    // prepare panel waits for a tap.
                    if (autoStart) {
                        if (isCreated) {
                            startUpload();
                        }else{
                            createRecordAndUpload();
                        }
                    } else {
                        convertRecordEntity.setVoiceStatus(0);
                        if (statusListener != null) {
                            statusListener.onProgress(0);
                        }
                        rlUploadTaskPrepare.setVisibility(View.VISIBLE);
                        rlUploadTaskLoading.setVisibility(View.GONE);
                        rlUploadTaskSuccess.setVisibility(View.GONE);
                        rlTranslateing.setVisibility(View.GONE);
                        rlErrorTip.setVisibility(View.GONE);
                        rlTranslateError.setVisibility(View.GONE);
                    }
                    break;
                // Shows the translate-error panel; its button, wired in the constructor, leads
                // back through checkVoiceFile to the language dialog.
                case 3:
                    convertRecordEntity.setVoiceStatus(3);
                    if (statusListener != null) {
                        statusListener.onProgress(3);
                    }
                    rlUploadTaskPrepare.setVisibility(View.GONE);
                    rlUploadTaskLoading.setVisibility(View.GONE);
                    rlUploadTaskSuccess.setVisibility(View.GONE);
                    rlTranslateing.setVisibility(View.GONE);
                    rlErrorTip.setVisibility(View.GONE);
                    rlTranslateError.setVisibility(View.VISIBLE);
                    break;
                // Status 4 is the value showUploading sets, so the existing upload is reattached
                // rather than restarted.
                case 4: resumeUpload();
                break;
                case 16:
                    // Status 16 only shows the error panel; the entity keeps whatever status it
                    // already had.
                    showError("音频文件为静音音频");
                    break;
                // Any other status, such as 1 from the poll, is stored and reported as given, with
                // all six panels hidden.
                default:
                    convertRecordEntity.setVoiceStatus(audioStatus);
                    if (statusListener != null) {
                        statusListener.onProgress(audioStatus);
                    }
                    rlUploadTaskPrepare.setVisibility(View.GONE);
                    rlUploadTaskLoading.setVisibility(View.GONE);
                    rlUploadTaskSuccess.setVisibility(View.GONE);
                    rlTranslateing.setVisibility(View.GONE);
                    rlErrorTip.setVisibility(View.GONE);
                    rlTranslateError.setVisibility(View.GONE);
                    break;
            }
    }

    /**
     * Shows only the error panel. When the network is down, the fixed network text and icon
     * replace errMsg whatever it is; otherwise errMsg is shown, and String.valueOf turns null into
     * "null". The voice status is left unchanged.
     */
    public final void showError(String errMsg) {
        rlUploadTaskPrepare.setVisibility(View.GONE);
        rlUploadTaskLoading.setVisibility(View.GONE);
        rlUploadTaskSuccess.setVisibility(View.GONE);
        rlTranslateing.setVisibility(View.GONE);
        rlErrorTip.setVisibility(View.VISIBLE);
        rlTranslateError.setVisibility(View.GONE);
        tvUploadCloudError.setVisibility(View.VISIBLE);
        String uploadFailMsg = "";
        if (!AsrUtils.isNetworkAvailable(AppContext.get())){
            uploadFailMsg = "您的网络好像有点问题，请检查后再试";
            ivTranslateingErrorTip.setImageResource(R.mipmap.icon_upload_network_error);
        }else{
            uploadFailMsg = String.valueOf(errMsg);
            ivTranslateingErrorTip.setImageResource(R.mipmap.icon_voice_error);
        }
        tvTranslateingErrorTip.setText(uploadFailMsg);

    }

    public final void updateProgress(String taskId, long currentBytes, long totalBytes) {

        // showUploading runs on every progress event, so each event also re-reports status 4 to
        // the listener.
        showUploading();

        // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000f / 12,000,000 = 25, shown as
        // 25%; the int cast truncates, so 99.9 shows as 99.
        int progress = (int)((float)currentBytes*100 /totalBytes);
        mProgressBar.setProgress(progress);
        mProgressTv.setText(progress + "%");
        long timeRemaining = FileUploadManager.InstanceHolder.getInstance().getTaskProgress(taskId);
        // The remaining value is divided by 60 and one is added, so 0 to 59 give 1 and 125 gives
        // 3.
        long mintues = timeRemaining / 60 + 1;
        mTipTv.setText ("音频上传中, 预计还需要" + mintues + "分钟");

    }

    public final void startUpload() {

        boolean recordIsCreated = false;
        if (convertRecordEntity.getId() != null && convertRecordEntity.getId().length() != 0){
            recordIsCreated =true;
        }
        // Without a server id this only shows the error panel; callers that may lack an id branch
        // to createRecordAndUpload instead.
        if (!recordIsCreated){
            showError("同步失败");
            return;
        }

        // A non-null result means an upload task was already created for this record. resumeUpload
        // branches on the same lookup, so while its answer stays the same the two methods call
        // each other at most once.
        String taskId = ConvertManager.resolveRecordId(convertRecordEntity.getId());
        if (taskId != null){
            //创建过任务
          resumeUpload();
        }else{
            //第一次开始转写
            showUploading();
            mProgressBar.setProgress(0);
            mProgressTv.setText("0%");
            mTipTv.setText("音频上传中,请稍后");

            // The offline check only switches to the error panel. The enqueue below still runs,
            // and its first progress event switches back to the loading panel.
            if (!AsrUtils.isNetworkAvailable(AppContext.get())) {
                showError("");
            }
            // Shared mutable holder: it starts as the empty string, UploadTaskIdCallback.onMessage
            // fills it, and that callback's progress reports read it.
            Ref.ObjectRef<String> taskIdRef = new Ref.ObjectRef<>();
            taskIdRef.element = "";

           UploadTaskIdCallback taskIdCallback = new UploadTaskIdCallback(taskIdRef, this);
            ConvertManager.enqueueConvert(convertRecordEntity, taskIdCallback);

        }

    }

    public final void updateTranslateTimeTip() {
        // Whole minutes, rounded down, with a floor of 1: 150000 gives 2, and 30000 gives 0, which
        // is shown as 1.
        long mintueTime = convertRecordEntity.getTakesTime() / 1000L / 60L;
        long duration = mintueTime;
        if (mintueTime < 1) {
            duration = 1;
        }

        tvTranslateingTimeTip.setText("此过程将大概耗费" + duration + "分钟," + "你可以关闭此页面" +
                ",不会影响转写进度");

    }

    /**
     * Offers two choices with ids 1 and 2. The chosen id becomes the target language, and then the
     * record is created or the upload started, using the same id test as changeAudioStatus.
     */
    public final void showLanguageDialog() {
        //弹出选择语言的
        ArrayList list = new ArrayList();
        list.add(new IconItem(1, "中文"));
        list.add(new IconItem(2, "英文"));
        CircularSelectDialog circularSelectDialog = new CircularSelectDialog(mContext, list);
        circularSelectDialog.listener = new CircularSelectDialog.OnItemSelectListener() {

            @Override
            public boolean onSelect(IconItem iconItem) {
                Intrinsics.checkNotNullParameter(iconItem, "iconItem");
                convertRecordEntity.setTargeLan(iconItem.getId());
                boolean recordIsCreated = false;
                if (convertRecordEntity.getId() != null && convertRecordEntity.getId().length() != 0){
                    recordIsCreated =true;
                }
                if (!recordIsCreated){
                    createRecordAndUpload();
                }else{
                    startUpload();
                }
               return true;
            }
        };
        circularSelectDialog.show();
    }

    /**
     * Creates the server record from the entity's file id, type and name with status 0, then
     * continues into startUpload once an id comes back.
     */
    public final void createRecordAndUpload() {
        RecordAudioRequest request = new RecordAudioRequest();
        request.setAppFileID(convertRecordEntity.getAppFileID());
        request.setFileType(String.valueOf(convertRecordEntity.getFileType()));
        request.setVoiceName(convertRecordEntity.getVoiceName());
        request.setVoiceStatus(0);
        ApiClient.uploadRecordAudio(request, new ApiCallback() {

            @Override
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                ((CompositeDisposable) disposables$delegate.getValue()).add(d);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                // The success payload is taken as the new record id; a null or empty one shows the
                // error panel and nothing is uploaded.
                String recordId = (String) data;
                if (recordId == null || recordId.length() == 0){
                    showError("同步失败");
                    return;
                }
                // The id is stored before startUpload, whose own id check would otherwise stop it;
                // the listener receives the id through onResult first.
                convertRecordEntity.setId(recordId);
                if (statusListener != null) {
                    statusListener.onResult(recordId);
                }
                startUpload();
            }

            @Override
            public void onError(String error) {
                showError(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reattaches to an existing upload task. If the task object is still found, its saved byte
     * counts redraw the progress first; then resumeConvert continues the upload with an
     * UploadProgressCallback bound to the same id. With no task id, it falls back to startUpload.
     */
    public final void resumeUpload() {
        String taskId = ConvertManager.resolveRecordId(convertRecordEntity.getId());
        AstAudioUploadTask astAudioUploadTask;
        if (taskId != null){//创建过上传任务
            astAudioUploadTask= ConvertManager.getTask(taskId);
            if (astAudioUploadTask != null){
                updateProgress(taskId, astAudioUploadTask.uploadByteCount, astAudioUploadTask.totalByteCount);
            }
        }else{
            startUpload();
            return;
        }

        // As in startUpload, being offline only shows the error panel; resumeConvert is still
        // called.
        if (!AsrUtils.isNetworkAvailable(AppContext.get())) {
            showError("");
        }

        UploadProgressCallback progressCallback = new UploadProgressCallback(astAudioUploadTask, this, taskId);
        ConvertManager.resumeConvert(taskId, convertRecordEntity,progressCallback);


    }
    /**
     * Status 4 plus the loading panel; used for the first upload and again for every progress
     * event.
     */
    public final void showUploading() {
        convertRecordEntity.setVoiceStatus(4);
        if (statusListener != null) {
            statusListener.onProgress(4);
        }
        rlUploadTaskPrepare.setVisibility(View.GONE);
        rlUploadTaskLoading.setVisibility(View.VISIBLE);
        rlUploadTaskSuccess.setVisibility(View.GONE);
        rlTranslateing.setVisibility(View.GONE);
        rlErrorTip.setVisibility(View.GONE);
        rlTranslateError.setVisibility(View.GONE);
    }
    /**
     * Status 2 plus the translating panel. The GIF and time tip load only while the Activity is
     * not finishing and, on API 17 and later, not destroyed; isDestroyed does not exist below API
     * 17.
     */
    public final void showTranslating() {
        convertRecordEntity.setVoiceStatus(2);
        if (statusListener != null) {
            statusListener.onProgress(2);
        }
        rlUploadTaskPrepare.setVisibility(View.GONE);
        rlUploadTaskLoading.setVisibility(View.GONE);
        rlUploadTaskSuccess.setVisibility(View.GONE);
        rlTranslateing.setVisibility(View.VISIBLE);
        rlErrorTip.setVisibility(View.GONE);
        rlTranslateError.setVisibility(View.GONE);
        if (!mContext.isFinishing()) {
            Activity it = mContext;
            if (it != null && (Build.VERSION.SDK_INT < 17 || !it.isDestroyed())) {
                Glide.with(mContext).load(R.drawable.icon_translateing_gif).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(mTranslateingIcon);
                updateTranslateTimeTip();
            }
        }
        // The first poll is posted 5 seconds later whether or not the Activity guard passed;
        // pollTask then takes over.
        mainHandler.postDelayed(pollRunnable, 5000L);

    }
    /**
     * Refreshes the translating time tip every 10 seconds once a message 100001 is queued. It
     * holds the holder only weakly, so a pending message does not keep a discarded holder alive.
     * The loop stops when the holder is collected or when changeAudioStatus removes the message.
     */
    public static final class TimeTipHandler extends Handler {
        public final WeakReference  activityRef;

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (msg.what == 100001) {
                UploadTaskHolder activity  = (UploadTaskHolder)activityRef.get();
                if (activity != null) {
                    activity.updateTranslateTimeTip();
                }

                // The weak reference is read again because it can be cleared between the two
                // reads.
                activity =  (UploadTaskHolder)activityRef.get();
                if (activity != null) {

                    // Removing before sending keeps just one pending message from this path, even
                    // if another was queued in the meantime.
                    activity.getHandler().removeMessages(100001);
                    activity.getHandler().sendEmptyMessageDelayed(100001, 10000L);
                }
            }

            super.handleMessage(msg);
        }

        public TimeTipHandler(UploadTaskHolder activity) {
            activityRef = new WeakReference(activity);
        }
    }

    /**
     * statusListener is the only argument that is not null-checked, and every use of it is
     * guarded.
     */
    public UploadTaskHolder(View mView, Activity mContext, ConvertRecordEntity convertRecordEntity, ProgressListener2 statusListener, AudioImportPresenter presenter) {
        super();
        final UploadTaskHolder holder = this;
        Intrinsics.checkNotNullParameter(mView, "mView");
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(convertRecordEntity, "convertRecordEntity");
        Intrinsics.checkNotNullParameter(presenter, "presenter");

        this.mView = mView;
        this.mContext = mContext;
        this.convertRecordEntity = convertRecordEntity;
        this.statusListener = statusListener;
        this.presenter = presenter;


        // Each findViewById result is checked for null before the cast, so a layout missing any of
        // these ids fails here rather than later.
        View viewbyId = mView.findViewById(R.id.rlUploadTaskPrepare);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.rlUploadTaskPrepare)");
        this.rlUploadTaskPrepare = (RelativeLayout)viewbyId;

        viewbyId = this.mView.findViewById(R.id.rlUploadTaskLoading);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.rlUploadTaskLoading)");
        this.rlUploadTaskLoading = (RelativeLayout)viewbyId;

        viewbyId = this.mView.findViewById(R.id.rlUploadTaskLoadingSuccess);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.\u2026UploadTaskLoadingSuccess)");
        this.rlUploadTaskSuccess = (RelativeLayout)viewbyId;

        viewbyId = this.mView.findViewById(R.id.rlTranslateing);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.rlTranslateing)");
        this.rlTranslateing = (RelativeLayout)viewbyId;

        viewbyId =this.mView.findViewById(R.id.rlErrorTip);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.rlErrorTip)");
        this.rlErrorTip = (RelativeLayout)viewbyId;

        viewbyId = this.mView.findViewById(R.id.uploadCircleProgressBar);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.uploadCircleProgressBar)");
        this.mProgressBar = (ProgressBar)viewbyId;

        viewbyId = this.mView.findViewById(R.id.uploadProgressTv);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.uploadProgressTv)");
        this.mProgressTv = (TextView)viewbyId;

        viewbyId = this.mView.findViewById(R.id.uploadTipTv);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.uploadTipTv)");
        this.mTipTv = (TextView)viewbyId;

        viewbyId = this.mView.findViewById(R.id.ivUploadCloudSuccess);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.ivUploadCloudSuccess)");
        this.mUploadSuccessIcon = (ImageView)viewbyId;

        viewbyId = this.mView.findViewById(R.id.ivTranslateingTip);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.ivTranslateingTip)");
        this.mTranslateingIcon = (ImageView)viewbyId;

        viewbyId = this.mView.findViewById(R.id.tvTranslateingTimeTip);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.tvTranslateingTimeTip)");
        this.tvTranslateingTimeTip = (TextView)viewbyId;

        viewbyId = this.mView.findViewById(R.id.tvUploadCloudPrepare);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.tvUploadCloudPrepare)");
        this.tvUploadCloudPrepare = (TextView)viewbyId;
        // Tapping the prepare text opens the language dialog from checkVoiceFile's callback.
        this.tvUploadCloudPrepare.setOnClickListener(
                v-> {
                    presenter.checkVoiceFile(holder.convertRecordEntity.getVoiceFilePath(), new Presenter.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            holder.showLanguageDialog();
                        }
                    });
                }
        );

        viewbyId = this.mView.findViewById(R.id.ivTranslateingErrorTip);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.ivTranslateingErrorTip)");
        this.ivTranslateingErrorTip = (ImageView)viewbyId;

        viewbyId =this.mView.findViewById(R.id.tvTranslateingErrorTip);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.tvTranslateingErrorTip)");
        this.tvTranslateingErrorTip = (TextView)viewbyId;

        viewbyId = this.mView.findViewById(R.id.tvUploadCloudError);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.tvUploadCloudError)");
        this.tvUploadCloudError = (TextView)viewbyId;

        viewbyId = this.mView.findViewById(R.id.rlTranslateError);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.rlTranslateError)");
        this.rlTranslateError = (RelativeLayout)viewbyId;

        viewbyId = this.mView.findViewById(R.id.tvTranslateErrorBtn);
        Intrinsics.checkNotNullExpressionValue(viewbyId, "mView.findViewById(R.id.tvTranslateErrorBtn)");
        this.tvTranslateErrorBtn = (TextView)viewbyId;

        // The retry button takes the same route as the prepare text.
        this.tvTranslateErrorBtn.setOnClickListener(
                v->{
                    presenter.checkVoiceFile(holder.convertRecordEntity.getVoiceFilePath(), new Presenter.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            holder.showLanguageDialog();
                        }
                    });

                }
        );

        // Only the delegates are created here; their values are built on first access.
        this.handler$delegate = LazyKt.lazy(new HandlerFactory());
        this.disposables$delegate = LazyKt.lazy(DisposableFactory.INSTANCE);
        this.uploadCallback = new ApiCallback() {

            @Override
            public void onSubscribe(Disposable disposable) {
                UploadTaskHolder.this.disposable = disposable;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {

                // A null list ends this round without scheduling another poll, so polling stops.
                List recordList = (List)data;
                if (recordList == null) {
                    return;
                }

                List removeList = new ArrayList();
                List failedList = new ArrayList();
                List deleteList = new ArrayList();
                List startList = new ArrayList();

                Iterator iterator = recordList.iterator();

                ConvertRecordEntity record;
                while(iterator.hasNext()) {
                    // Records are sorted into buckets by voice status; statuses other than 1, 5, 3
                    // and 2 are ignored.
                    record = (ConvertRecordEntity)iterator.next();

                   if (record.getVoiceStatus()  == 1) {
                       removeList.add(record);
                   }else if (record.getVoiceStatus() == 5) {
                       failedList.add(record);
                   } else if (record.getVoiceStatus() == 3) {
                        deleteList.add(record);
                    } else if (record.getVoiceStatus() == 2) {
                        startList.add(record);
                   }
                }

                // Priority is 5, then 3, then 1, whatever the order in the list. For example,
                // statuses [2, 1] end in changeAudioStatus(1), while [2] alone schedules the next
                // poll. None of the final branches posts a new poll, and changeAudioStatus cancels
                // any pending one.
                if (!failedList.isEmpty()){
                    convertRecordEntity.setVoiceStatus(5);
                    changeAudioStatus(5);
                    if (statusListener != null) {
                        // The listener gets the entity's status after changeAudioStatus(5) has
                        // run. If the file exists and autoStart is off, that status is 0, not 5;
                        // if the file is missing, it stays 5.
                        statusListener.onProgress(convertRecordEntity.getVoiceStatus());
                    }
                } else if (!deleteList.isEmpty()){
                    convertRecordEntity.setVoiceStatus(3);
                    changeAudioStatus(3);
                    if (statusListener != null) {
                        statusListener.onProgress(3);
                    }
                } else if (!removeList.isEmpty()){
                    convertRecordEntity.setVoiceStatus(1);
                    changeAudioStatus(1);
                    if (statusListener != null) {
                        statusListener.onProgress(1);
                    }
                }else{
                    schedulePoll(UploadTaskHolder.this);
                }
            }

            @Override
            public void onError(String error) {
                // A failed query retries after the same 5-second delay.
                schedulePoll(UploadTaskHolder.this);
            }

            @Override
            public void onComplete() {
            }
        };

        // The no-argument Handler binds to the constructing thread's Looper, so pollTask runs on
        // that thread.
        this.mainHandler = new Handler();
        this.pollRunnable = new Runnable() {
            public final void run() {
                pollTask(holder);
            }
        };



        // onNetworkChanged re-checks availability itself rather than relying on the flag passed
        // in.
        mNetworkReceiver = NetReceiverUtils.registerNetworkReceiver(new DataCallback<Boolean>() {
            public void accept(Boolean connected) {
                onNetworkChanged(holder, connected);
            }
        });

    }

    /**
     * Stores status 2, gives the listener the formatted current time through onFailure and then
     * reports 2, shows the success panel and stamps updateTime. When the success GIF finishes,
     * onUploadAnimationEnd swaps to the translating panel, which starts polling.
     */
    public static final  void onUploadSuccess(UploadTaskHolder holder) {//上传成功后续操作
        holder.convertRecordEntity.setVoiceStatus(2);

        if (holder.statusListener != null) {
            ProgressListener2 listener = holder.statusListener;
            String updateTime = DateFormats.formatDateTime(new Date());
            Intrinsics.checkNotNullExpressionValue(updateTime, "yMdHmsFormat(Date())");
            listener.onFailure(updateTime);
        }

        ProgressListener2 progressListener = holder.statusListener;
        if (progressListener != null) {
            progressListener.onProgress(2);
        }

        holder.rlUploadTaskPrepare.setVisibility(View.GONE);
        holder.rlUploadTaskLoading.setVisibility(View.GONE);
        holder.rlUploadTaskSuccess.setVisibility(View.VISIBLE);
        holder.rlTranslateing.setVisibility(View.GONE);
        holder.rlErrorTip.setVisibility(View.GONE);
        holder.rlTranslateError.setVisibility(View.GONE);
        holder.convertRecordEntity.setUpdateTime(DateFormats.formatDateTime(new Date()));
        GifPlayer.loadGif(AppContext.get(), R.drawable.icon_upload_sucess_gif, holder.mUploadSuccessIcon, () -> onUploadAnimationEnd(holder));
    }

    /**
     * Stores and reports status 5, hides every panel, then lets showError show the error panel
     * with the message or the network text.
     */
    public static final  void onUploadFail(UploadTaskHolder holder, String message) {
        holder.convertRecordEntity.setVoiceStatus(5);
        if (holder.statusListener != null) {
            holder.statusListener.onProgress(5);
        }

        holder.rlUploadTaskPrepare.setVisibility(View.GONE);
        holder.rlUploadTaskLoading.setVisibility(View.GONE);
        holder.rlUploadTaskSuccess.setVisibility(View.GONE);
        holder.rlTranslateing.setVisibility(View.GONE);
        holder.rlErrorTip.setVisibility(View.GONE);
        holder.rlTranslateError.setVisibility(View.GONE);
        holder.showError(message);
    }

    public static final  void onUploadProgress(UploadTaskHolder holder, String taskId, long currentBytes, long totalBytes) {
        holder.updateProgress(taskId, currentBytes, totalBytes);
    }
    /**
     * Same choice handling as the listener in showLanguageDialog: store the target language, then
     * create the record or start the upload depending on whether an id exists.
     */
    public static final boolean onLanguageSelected(final UploadTaskHolder holder, IconItem iconItem) {
        Intrinsics.checkNotNullParameter(iconItem, "iconItem");

        holder.convertRecordEntity.setTargeLan(iconItem.getId());
        boolean recordIsCreated = false;
        if (holder.convertRecordEntity.getId() != null && holder.convertRecordEntity.getId().length() != 0){
            recordIsCreated =true;
        }
        if (!recordIsCreated){
            holder.createRecordAndUpload();
        }else{
            holder.startUpload();
        }
        return true;
    }

    public static final void schedulePoll(UploadTaskHolder holder) {
        // Each poll is delayed 5 seconds after the previous answer, not run on a fixed schedule.
        holder.mainHandler.postDelayed(holder.pollRunnable, 5000L);
    }

    public static final  void pollTask(UploadTaskHolder holder) {//再次发起查询
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // Clears any other queued poll, so only this query's answer decides when the next one
        // runs.
        holder.mainHandler.removeCallbacks(holder.pollRunnable);
        ApiClient.queryById(holder.convertRecordEntity.getId(), holder.uploadCallback);
    }

    public static final  void onNetworkChanged(UploadTaskHolder holder, Boolean isConnected) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // A loss increments retryCount. A later notification with the network back resumes the
        // upload only if the status is 4 or 5, the values showUploading and onUploadFail set.
        // retryCount is not reset here, so each later reconnect can resume again.
        if (!AsrUtils.isNetworkAvailable(AppContext.get())) {
            ++holder.retryCount;
        } else if (holder.retryCount > 0) {
            int status = holder.convertRecordEntity.getVoiceStatus();
            if (status == 4 || status == 5) {
                holder.resumeUpload();
            }
        }
    }

    public static final  void onUploadAnimationEnd(UploadTaskHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // Hides the success panel before showTranslating, which posts the first poll.
        holder.rlUploadTaskSuccess.setVisibility(View.GONE);
        holder.showTranslating();
    }


    /**
     * Function0 for LazyKt.lazy; as an inner class it passes the enclosing holder to the new
     * TimeTipHandler.
     */
    private final class HandlerFactory extends Lambda implements Function0 {

        public final TimeTipHandler invoke() {
            return new TimeTipHandler(UploadTaskHolder.this);
        }

        HandlerFactory() {
            super(0);
        }
    }
}
