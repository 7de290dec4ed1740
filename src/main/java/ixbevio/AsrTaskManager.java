/*
 * Tracks speech-conversion jobs and pushes their status to listeners. submitRecord,
 * startLiveConvert and submitVoiceStatusUpdate send one request each, keep its Disposable in
 * disposablesById under the job id, and on some statuses add that id to the pending record or live
 * sets. startTracking joins both pending sets into comma strings and sends them to
 * ApiClient.deleteConverts, with statusCallback as the callback. statusCallback sorts the reply
 * into processing, pending and done lists, refills the pending sets from it, notifies each
 * TrackListener and calls scheduleFlush, which polls again after five seconds while any id is
 * pending. All of this state is static and shared, so reset and unregisterListener stop the loop
 * for every caller.
 */
package ixbevio;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.AstTranslateStatusListEntity;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.ApiCallback;
import unnamed.CallbackObserver;
import unnamed.RecordRepository;
import unnamed.LiveTrackListener;
import unnamed.RecordTrackListener;
import unnamed.TaskController;
import unnamed.TrackListener;
import unnamed.ApiClient;
import unnamed.DelayHandler;

public final class AsrTaskManager {

    /**
     * Registered callbacks for poll results; addListener skips null and duplicates. Once nothing
     * is pending, scheduleFlush empties it.
     */
    public static final List<TrackListener> listeners = new ArrayList();
    /**
     * One in-flight submit request per id, so a new submit for the same id can dispose the older
     * one first.
     */
    public static final Map<String, Disposable> disposablesById = new LinkedHashMap();
    /**
     * Insertion-ordered and without duplicates, so an id added twice is polled once and the joined
     * id string keeps a stable order.
     */
    public static final Set<String> pendingRecordIds = new LinkedHashSet();
    public static final Set<String> pendingLiveIds = new LinkedHashSet();
    public static final DelayHandler handler = new DelayHandler();
    /**
     * Kept as one instance so removeCallbacks can cancel the exact Runnable that postDelayed
     * queued.
     */
    public static final Runnable flushRunnable = AsrTaskManager::flushPending;
    /**
     * Subscription of the latest poll request, set from statusCallback.onSubscribe, so reset and
     * unregisterListener can cancel it.
     */
    public static Disposable pendingDisposable;
    public static final AsrTaskManager instance = new AsrTaskManager();
    /**
     * Per-context controllers that notifyStatus and notifyError broadcast to; unregisterContext
     * removes an entry.
     */
    public static final Map<Context, TaskController> listenersByContext = new LinkedHashMap<>();

    /**
     * Stops all polling at once: it drops every listener and pending id, cancels the running poll
     * and removes any queued flush.
     */
    public static void reset() {
        listeners.clear();
        pendingRecordIds.clear();
        pendingLiveIds.clear();
        Disposable d = pendingDisposable;
        if (d != null) {
            d.dispose();
        }
        handler.removeCallbacks(flushRunnable);
    }

    /**
     * Adds ids to polling without registering a listener; the submit callbacks use it after a
     * successful request.
     */
    public static void trackIds(List<String> recordIds, List<String> liveIds) {
        startTracking(recordIds, liveIds, null);
    }

    /**
     * Only records whose voice status is 2 and live items whose check status is 2 are passed on to
     * tracking.
     */
    public static void trackEntities(List<? extends ConvertRecordEntity> recordDataList, List<? extends ConvertRecordEntity> liveDataList, TrackListener trackListener) {
        Intrinsics.checkNotNullParameter(recordDataList, "recordDataList");
        Intrinsics.checkNotNullParameter(liveDataList, "liveDataList");
        startTracking(extractVoiceDoneIds(recordDataList), collectLiveDoneIds(liveDataList), trackListener);
    }

    /**
     * Merges the ids into the pending sets, then polls for the whole set, not only the new ids.
     * The reply goes to statusCallback, which reschedules the next poll.
     */
    public static void startTracking(List<String> recordIds, List<String> liveIds, TrackListener trackListener) {
        Intrinsics.checkNotNullParameter(recordIds, "recordIds");
        Intrinsics.checkNotNullParameter(liveIds, "liveIds");
        addListener(trackListener);
        if (!recordIds.isEmpty()) {
            pendingRecordIds.addAll(recordIds);
        }
        if (!liveIds.isEmpty()) {
            pendingLiveIds.addAll(liveIds);
        }
        // Strip the surrounding brackets and the spaces to get a comma-separated id list
        String recordStr = pendingRecordIds.toString();
        // Example: pending {a, b} prints as "[a, b]", the substring is "a, b" and removing spaces
        // gives "a,b"; an empty set gives "[]" and then "".
        String joinedRecord = StringsKt.replace(recordStr.substring(1, recordStr.length() - 1), " ", "", false);
        String liveStr = pendingLiveIds.toString();
        String joinedLive = StringsKt.replace(liveStr.substring(1, liveStr.length() - 1), " ", "", false);
        // With both strings empty no request is sent and scheduleFlush is never reached, so
        // polling stops until new ids arrive.
        if (!TextUtils.isEmpty(joinedRecord) || !TextUtils.isEmpty(joinedLive)) {
            // Cancels a queued flush so it cannot start a second poll while this one runs;
            // statusCallback queues the next flush.
            handler.removeCallbacks(flushRunnable);
            ApiClient.deleteConverts(joinedRecord, joinedLive, statusCallback);
        }
    }

    public static void addListener(TrackListener trackListener) {
        if (trackListener == null || listeners.contains(trackListener)) {
            return;
        }
        listeners.add(trackListener);
    }

    public static void unregisterContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        listenersByContext.remove(context);
    }

    /**
     * Polling keeps running while any listener is left; removing the last one clears the pending
     * ids and stops the loop as reset does, but listenersByContext is left alone.
     */
    public static void unregisterListener(TrackListener trackListener) {
        listeners.remove(trackListener);
        if (listeners.isEmpty()) {
            pendingRecordIds.clear();
            pendingLiveIds.clear();
            Disposable d = pendingDisposable;
            if (d != null) {
                d.dispose();
            }
            handler.removeCallbacks(flushRunnable);
        }
    }

    /**
     * Sends the request's status for its source id. On success it stores that status, tells the
     * controller and, for status 2, starts tracking the id as a live item; on error only the
     * controller hears about it.
     */
    public static void submitRecord(RecordAudioRequest recordAudioRequest, TaskController taskController) {
        String id = recordAudioRequest.getSourceId();
        // Disposing the older request for this id lets only the newest reply reach the controller.
        Disposable existing = disposablesById.get(id);
        if (existing != null) {
            existing.dispose();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), ApiClient.toJson(recordAudioRequest));
        ApiClient.getApi().updateLiveStatus(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // getStatus() is unboxed here and at the controller call only when it is not null.
                Integer newStatus = recordAudioRequest.getStatus();
                if (newStatus != null) {
                    // The repository write is moved off the main thread, where these callbacks are
                    // observed.
                    runOnIoThread(() -> RecordRepository.saveConvertStatus(id, 1, newStatus.intValue()));
                }
                if (taskController != null && newStatus != null) {
                    Intrinsics.checkNotNullExpressionValue(id, "id");
                    taskController.onStatusChanged(id, newStatus.intValue());
                }
                Integer status = recordAudioRequest.getStatus();
                if (status != null) {
                    // Only status 2 starts tracking; any other status updates storage and the
                    // controller without polling.
                    if (status.intValue() == 2) {
                        List<String> recordDone = CollectionsKt.emptyList();
                        List<String> liveDone = CollectionsKt.mutableListOf(new String[]{id});
                        trackIds(recordDone, liveDone);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (taskController != null) {
                    Intrinsics.checkNotNullExpressionValue(id, "id");
                    taskController.onFailed(id);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registers the running request so a later submit for the same id can cancel it.
                if (d != null) {
                    Intrinsics.checkNotNullExpressionValue(id, "id");
                    disposablesById.put(id, d);
                }
            }

            @Override
            public void onDispose() {
                // Dispose and complete both remove the id, so the map does not keep finished
                // requests.
                disposablesById.remove(id);
            }

            @Override
            public void onComplete() {
                disposablesById.remove(id);
            }
        }));
    }

    /**
     * Starts a live conversion of fileUrl for id, with the task id and language. On success it
     * always records status 2 for the id and adds it to live tracking, unlike submitRecord, which
     * does so only when status is 2.
     */
    public static void startLiveConvert(String id, String fileUrl, String taskId, String lang, TaskController taskController) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(fileUrl, "fileUrl");
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(lang, "lang");
        RecordAudioRequest request = new RecordAudioRequest();
        request.setTaskId(taskId);
        request.setPath(fileUrl);
        request.setLan(lang);
        request.setSourceId(id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), ApiClient.toJson(request));
        Disposable existing = disposablesById.get(id);
        if (existing != null) {
            existing.dispose();
        }
        ApiClient.getApi().startLiveConvert(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                runOnIoThread(() -> RecordRepository.saveConvertStatus(id, 1, 2));
                if (taskController != null) {
                    taskController.onStatusChanged(id, 2);
                }
                List<String> recordDone = CollectionsKt.emptyList();
                List<String> liveDone = CollectionsKt.mutableListOf(new String[]{id});
                trackIds(recordDone, liveDone);
            }

            @Override
            public void onError(String msg) {
                if (taskController != null) {
                    taskController.onFailed(id);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (d != null) {
                    disposablesById.put(id, d);
                }
            }

            @Override
            public void onDispose() {
                disposablesById.remove(id);
            }

            @Override
            public void onComplete() {
                disposablesById.remove(id);
            }
        }));
    }

    /**
     * Same flow as submitRecord, but it uses the voice status and request.getId(), and a status of
     * 2 tracks the id as a record, not as a live item.
     */
    public static void submitVoiceStatusUpdate(RecordAudioRequest request, TaskController taskController) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), ApiClient.toJson(request));
        // Keyed by request.getId(), while submitRecord keys by source id, so the two do not cancel
        // each other unless those values match.
        Disposable existing = disposablesById.get(request.getId());
        if (existing != null) {
            existing.dispose();
        }
        ApiClient.getApi().updateVoiceStatus(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                runOnIoThread(() -> RecordRepository.saveVoiceStatus(request.getId(), request.getVoiceStatus().intValue()));
                if (taskController != null) {
                    Intrinsics.checkNotNullExpressionValue(request.getId(), "request.id");
                    taskController.onStatusChanged(request.getId(), request.getVoiceStatus().intValue());
                }
                Integer status = request.getVoiceStatus();
                if (status != null) {
                    if (status.intValue() == 2) {
                        List<String> recordDone = CollectionsKt.mutableListOf(new String[]{request.getId()});
                        List<String> liveDone = CollectionsKt.emptyList();
                        trackIds(recordDone, liveDone);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (taskController != null) {
                    Intrinsics.checkNotNullExpressionValue(request.getId(), "request.id");
                    taskController.onFailed(request.getId());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (d != null) {
                    disposablesById.put(request.getId(), d);
                }
            }

            @Override
            public void onDispose() {
                disposablesById.remove(request.getId());
            }

            @Override
            public void onComplete() {
                disposablesById.remove(request.getId());
            }
        }));
    }

    /**
     * Broadcasts to the per-context controllers only, not to the TrackListeners in listeners.
     */
    public static void notifyStatus(String id, int status) {
        Intrinsics.checkNotNullParameter(id, "id");
        for (Map.Entry<Context, TaskController> entry : listenersByContext.entrySet()) {
            entry.getValue().onStatusChanged(id, status);
        }
    }

    public static void notifyError(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        for (Map.Entry<Context, TaskController> entry : listenersByContext.entrySet()) {
            entry.getValue().onFailed(id);
        }
    }

    /**
     * Keeps ids whose check status is 2, the value statusCallback files as pending. Example:
     * statuses [1, 2, 3] return only the second id.
     */
    public static List<String> collectLiveDoneIds(List<? extends ConvertRecordEntity> list) {
        Intrinsics.checkNotNullParameter(list, "datas");
        List<String> ids = new ArrayList<>();
        for (ConvertRecordEntity item : list) {
            if (item.getCheckStatus() == 2) {
                ids.add(item.getId().toString());
            }
        }
        return ids;
    }

    /**
     * The record-side twin of collectLiveDoneIds, filtering on voice status 2 in place of check
     * status.
     */
    public static List<String> extractVoiceDoneIds(List<? extends ConvertRecordEntity> list) {
        Intrinsics.checkNotNullParameter(list, "datas");
        List<String> ids = new ArrayList<>();
        for (ConvertRecordEntity item : list) {
            if (item.getVoiceStatus() == 2) {
                ids.add(item.getId().toString());
            }
        }
        return ids;
    }

    /**
     * Note the mapping: fileId goes into setId, the id argument into setAppFileID, and the AI
     * version is always "1".
     */
    public static RecordAudioRequest buildVoiceStatusRequest(String fileId, int voiceStatus, String id) {
        RecordAudioRequest request = new RecordAudioRequest();
        request.setId(fileId);
        request.setVoiceStatus(voiceStatus);
        request.setAppFileID(id);
        request.setaIVersion("1");
        return request;
    }

    // Polls again after five seconds while ids are still pending
    public static final void scheduleFlush() {
        // No pending ids means the polled jobs have left the pending states, so listeners are
        // dropped and no further poll is queued.
        if (pendingRecordIds.isEmpty() && pendingLiveIds.isEmpty()) {
            listeners.clear();
        } else {
            handler.postDelayed(flushRunnable, 5000L);
        }
    }

    public static final void flushPending() {
        // Snapshots the pending sets into lists, because startTracking adds these ids back into
        // the same sets.
        startTracking(CollectionsKt.toList(pendingRecordIds), CollectionsKt.toList(pendingLiveIds), null);
    }

    // Receives the polled conversion status and dispatches it to the listeners
    public static final ApiCallback statusCallback = new ApiCallback() {
        @Override
        public void onSuccess(Object response) {
            // A null reply returns before scheduleFlush, so no further poll is queued from this
            // reply.
            AstTranslateStatusListEntity data = (AstTranslateStatusListEntity) response;
            if (data == null) return;
            ArrayList<ConvertRecordEntity> liveProcessing = new ArrayList<>();
            ArrayList<ConvertRecordEntity> liveDone = new ArrayList<>();
            ArrayList<ConvertRecordEntity> livePending = new ArrayList<>();
            // live
            for (ConvertRecordEntity item : data.getLiveConvertList()) {
                // Check status 1 goes to processing, 2 and 4 to pending, 3 and 5 to done; any
                // other value is dropped from every list.
                switch (item.getCheckStatus()) {
                    case 1:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        liveProcessing.add(item);
                        break;
                    case 2:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        livePending.add(item);
                        break;
                    case 3:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        liveDone.add(item);
                        break;
                    case 4:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        livePending.add(item);
                        break;
                    case 5:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        liveDone.add(item);
                        break;
                }
            }
            // records
            ArrayList<ConvertRecordEntity> recordProcessing = new ArrayList<>();
            ArrayList<ConvertRecordEntity> recordDone = new ArrayList<>();
            ArrayList<ConvertRecordEntity> recordPending = new ArrayList<>();
            for (ConvertRecordEntity item : data.getConvertList()) {
                // Records use the same grouping by voice status: 1 processing, 2 and 4 pending, 3
                // and 5 done.
                switch (item.getVoiceStatus()) {
                    case 1:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        recordProcessing.add(item);
                        break;
                    case 2:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        recordPending.add(item);
                        break;
                    case 3:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        recordDone.add(item);
                        break;
                    case 4:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        recordPending.add(item);
                        break;
                    case 5:
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        recordDone.add(item);
                        break;
                }
            }
            // The reply replaces the pending sets, so an id not in a pending state in this reply
            // is no longer polled.
            getPendingRecordIds().clear();
            getPendingLiveIds().clear();
            // pending collections
            for (ConvertRecordEntity item : livePending) {
                getPendingLiveIds().add(item.getId());
            }
            for (ConvertRecordEntity item : recordPending) {
                getPendingRecordIds().add(item.getId());
            }
            // delegate to listeners
            for (TrackListener listener : getListeners()) {
                // A RecordTrackListener gets live and record lists separately; a LiveTrackListener
                // gets them merged, live items first. Other listener types get nothing.
                if (listener instanceof RecordTrackListener) {
                    ((RecordTrackListener)listener).onLiveConvertUpdate(liveProcessing, liveDone);
                    ((RecordTrackListener)listener).onRecordConvertUpdate(recordProcessing, recordDone);
                } else if (listener instanceof LiveTrackListener) {
                    List processing = new ArrayList();
                    // setType changes the shared entity objects, so listeners later in the loop
                    // see the type 0 or 1 written here.
                    for (ConvertRecordEntity e : liveProcessing) e.setType(0);
                    processing.addAll(liveProcessing);
                    for (ConvertRecordEntity e : recordProcessing) e.setType(1);
                    processing.addAll(recordProcessing);
                    List done = new ArrayList();
                    for (ConvertRecordEntity e : liveDone) e.setType(0);
                    done.addAll(liveDone);
                    for (ConvertRecordEntity e : recordDone) e.setType(1);
                    done.addAll(recordDone);
                    ((LiveTrackListener)listener).onConvertUpdate(processing, done);
                }
            }
            // Runs after every listener, so the next poll is queued from the pending sets refilled
            // above.
            instance.scheduleFlush();
        }

        @Override
        public void onError(String msg) {
            // A failed poll keeps the current pending ids and retries after the same delay.
            instance.scheduleFlush();
        }

        @Override
        public void onSubscribe(Disposable d) {
            setPendingDisposable(d);
        }

        @Override
        public void onDispose() {}

        @Override
        public void onComplete() {}
    };

    public static final void setPendingDisposable(Disposable d) {
        pendingDisposable = d;
    }

    public static final Map<String, Disposable> getDisposablesById() {
        return disposablesById;
    }

    public static final Set<String> getPendingRecordIds() {
        return pendingRecordIds;
    }

    public static final Set<String> getPendingLiveIds() {
        return pendingLiveIds;
    }

    public static final List<TrackListener> getListeners() {
        return listeners;
    }

    /**
     * Runs the task in an Observable chain subscribed and observed on Schedulers.io(). onResult discards the
     * result.
     */
    public static final void runOnIoThread(java.lang.Runnable task) {
        // Only onNext is handled; the mapped Unit is thrown away, so callers get no completion or
        // result signal.
        Observable.just(task)
                .map(it -> runTask(it))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(AsrTaskManager::onResult);
    }

    /**
     * Returns Unit.INSTANCE so a Runnable can act as a mapping step.
     */
    public static final Unit runTask(Runnable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.run();
        return Unit.INSTANCE;
    }

    public static final void onResult(Unit unit) {}
}
