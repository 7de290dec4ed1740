package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads locally cached recordings to the server. Live recordings (type 0) and recorded audio
 * (type 1) take separate request paths. syncingCaches, keyed by appFileId, stops the same cache
 * from being synced twice at once.
 */
public final class VoiceSyncManager {

    public final Lazy apiService$delegate = LazyKt.lazy(ApiServiceFactory.INSTANCE);
    public final Lazy executor$delegate = LazyKt.lazy(ExecutorFactory.INSTANCE);
    public final Gson gson = new Gson();
    /**
     * Maps appFileId to the server voice id. Live success and the record voice-id callback add to
     * it; getVoiceId reads it.
     */
    public final Map<String, String> voiceIdByAppFileId = new LinkedHashMap<>();
    /**
     * Holds the appFileIds whose sync is in flight. An entry is added just before a request starts
     * and removed only by the success and failure handlers.
     */
    public final HashMap<String, AudioRecordCache> syncingCaches = new HashMap<>();

    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Shared instance created through SingletonFactory; Companion.getInstance returns it.
     */
    public static final Lazy<VoiceSyncManager> instanceLazy =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SingletonFactory.INSTANCE);

    public VoiceSyncManager() {
    }

    /**
     * SingletonFactory uses this constructor; the byte is ignored.
     */
    public VoiceSyncManager(byte marker) {
        this();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        public static VoiceSyncManager getInstance() {
            return (VoiceSyncManager) VoiceSyncManager.getInstanceLazy().getValue();
        }
    }

    public static VoiceSyncManager getInstance() {
        return Companion.getInstance();
    }

    public static final Map getVoiceIdMap(VoiceSyncManager manager) {
        return manager.voiceIdByAppFileId;
    }

    public static final HashMap getSyncingCaches(VoiceSyncManager manager) {
        return manager.syncingCaches;
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    public final DispatchApi getApiService() {
        return (DispatchApi) apiService$delegate.getValue();
    }

    public final String getVoiceId(String appFileId) {
        return voiceIdByAppFileId.get(appFileId);
    }

    /** Sends a finished realtime transcription: creates its voice if needed, then its words. */
    public final void startRealtimeSync(AudioRecordCache cache, Function0<Unit> success, Function1<? super String, Unit> failed, Function0<Unit> prepare) {
        startLiveVoiceSync$default(this, cache, success, failed, prepare, NoOpErrorCallback.INSTANCE, 16);
    }

    /** Sends a finished recording's record. */
    public final void startRecordAudioSync(AudioRecordCache cache, Function0<Unit> success, Function1<? super String, Unit> failed) {
        startRecordAudioSync$default(this, cache, success, failed, NoOpRecordPrepare.INSTANCE, 8);
    }

    public final void runPendingSync() {
        VoiceSyncManager manager = this;
        // The value 1 only starts the chain; syncPendingCaches checks it and otherwise ignores it.
        Observable.just(1).map(integer -> syncPendingCaches(manager, integer)).subscribeOn(Schedulers.io()).subscribe();
    }

    // Starts syncing every cached recording that is neither being recorded nor already syncing.
    public static final Unit syncPendingCaches(VoiceSyncManager manager, Integer it) {
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        Iterable iterable = RecordRepository.getAllCaches();
        Intrinsics.checkNotNullExpressionValue(iterable, "caches");
        java.util.Iterator iterator = iterable.iterator();
        while (true) {
            if (iterator.hasNext()) {
                AudioRecordCache cache = (AudioRecordCache) iterator.next();
                if (cache == null) {
                    continue;
                }
                // The file currently being written is AudioRecordController's fileId while it
                // records, otherwise SpeechRecorder's appFileId. The matching cache is skipped so
                // a file is not uploaded while it grows.
                String recordingId =
                        AudioRecordController.Companion.getInstance().isRecording()
                                ? AudioRecordController.Companion.getInstance().getFileId()
                                : SpeechRecorder.Companion.getInstance().appFileId;
                if (Intrinsics.areEqual(recordingId, cache.getAppFileId())) {
                    Intrinsics.stringPlus(cache.getAppFileId(), " 正在录制中..");
                } else if (manager.syncingCaches.get(cache.getAppFileId()) == null) {
                    Intrinsics.stringPlus(cache.getVoiceName(), " 开始同步到云端...");
                    // Only types 0 and 1 are synced; a cache of any other type is left in the
                    // store untouched.
                    if (cache.getType() == 0) {
                        // Mask 30 = 2|4|8|16, so all four callbacks become no-ops; the ones passed
                        // here are no-ops as well.
                        VoiceSyncManager.startLiveVoiceSync$default(
                                manager,
                                cache,
                                NoOpSuccessCallback.INSTANCE,
                                NoOpFailureCallback.INSTANCE,
                                NoOpPrepareCallback.INSTANCE,
                                NoOpErrorCallback.INSTANCE,
                                30);
                    } else if (cache.getType() == 1) {
                        // Mask 14 = 2|4|8 replaces all three callbacks with no-ops.
                        VoiceSyncManager.startRecordAudioSync$default(
                                manager,
                                cache,
                                NoOpRecordSuccess.INSTANCE,
                                NoOpRecordFailure.INSTANCE,
                                NoOpRecordPrepare.INSTANCE,
                                14);
                    }
                } else {
                    Intrinsics.stringPlus(cache.getVoiceName(), " 正在同步中...");
                }
            } else {
                break;
            }
        }
        return Unit.INSTANCE;
    }

    // Set bits of mask replace the matching callbacks with no-op defaults.
    public static void startLiveVoiceSync$default(
            VoiceSyncManager manager,
            AudioRecordCache cache,
            Function0 success,
            Function1 failed,
            Function0 prepare,
            Function1 subscribe,
            int mask) {
        if ((mask & 2) != 0) {
            success = NoOpSuccessCallback.INSTANCE;
        }
        if ((mask & 4) != 0) {
            failed = NoOpFailureCallback.INSTANCE;
        }
        if ((mask & 8) != 0) {
            prepare = NoOpPrepareCallback.INSTANCE;
        }
        if ((mask & 16) != 0) {
            subscribe = NoOpErrorCallback.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(cache, "cache");
        Intrinsics.checkNotNullParameter(success, "success");
        Intrinsics.checkNotNullParameter(failed, "failed");
        Intrinsics.checkNotNullParameter(prepare, "prepare");
        Intrinsics.checkNotNullParameter(subscribe, "subscribe");
        // The entry is put before the request is built, so a rescan or a second call for the same
        // appFileId only logs and returns. It stays until a success or failure handler removes it.
        if (manager.syncingCaches.get(cache.getAppFileId()) == null) {
            manager.syncingCaches.put(cache.getAppFileId(), cache);
            Function0 prepareCallback = prepare;
            // prepare, saveCache and the request run inside this chain, not when this method is
            // called.
            Observable observable = Observable.just(1).flatMap(integer -> prepareLiveVoiceSync(prepareCallback, cache, manager, integer));
            Intrinsics.checkNotNullExpressionValue(observable, "just(1).flatMap {\n      \u2026)\n            }\n        }");
            ResultHelperKt.requestInBackground(observable, new LiveVoiceRequestConfigurer(manager, cache, success, failed, subscribe));
            return;
        }
        Intrinsics.stringPlus(cache.getVoiceName(), " 正在同步中...");
    }

    /**
     * Runs prepare, stores the cache, then either creates the voice and uploads, or uploads
     * directly when a voice id already exists.
     */
    public static final ObservableSource prepareLiveVoiceSync(Function0 prepare, AudioRecordCache cache, VoiceSyncManager manager, Integer it) {
        Intrinsics.checkNotNullParameter(prepare, "$prepare");
        Intrinsics.checkNotNullParameter(cache, "$cache");
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        prepare.invoke();
        RecordRepository.saveCache(cache);
        new StringBuilder()
                .append("正在同步实时转写数据:")
                .append(cache.getVoiceName())
                .append(",thread:")
                .append(Thread.currentThread().getName());
        String voiceId = cache.getVoiceId();
        // Without a voice id the voice is created on the server first.
        return (voiceId == null || voiceId.length() == 0)
                ? manager.getApiService()
                .createVoice(RequestBody.create(
                        AsrUtils.toMediaType("application/json"),
                        ApiClient.toJson(
                                MapsKt.mapOf(
                                        TuplesKt.to("appFileID", cache.getAppFileId()),
                                        TuplesKt.to("lanStatus", cache.getLanStatus()),
                                        TuplesKt.to("uploadStartTime", Long.valueOf(cache.getUploadStartTime())),
                                        TuplesKt.to("userId", cache.getUserId()),
                                        TuplesKt.to("voiceName", cache.getVoiceName()),
                                        TuplesKt.to("voiceStatus", Integer.valueOf(101))))))
                .flatMap(entity -> uploadAfterCreate(cache, manager, entity))
                : manager.uploadLiveVoice(cache);
    }

    /**
     * The new voice id is set on the cache and saved before uploading. If the upload then fails,
     * the next attempt with this cache skips createVoice and reuses the id.
     */
    public static final ObservableSource uploadAfterCreate(AudioRecordCache cache, VoiceSyncManager manager, HttpResultEntity entity) throws Exception {
        Intrinsics.checkNotNullParameter(cache, "$cache");
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(entity, "it");
        cache.setVoiceId((String) ResultHelperKt.getResultOrThrow(entity));
        RecordRepository.saveCache(cache);
        return manager.uploadLiveVoice(cache);
    }

    // Set bits of mask replace the matching callbacks with no-op defaults.
    public static void startRecordAudioSync$default(
            VoiceSyncManager manager,
            AudioRecordCache cache,
            Function0 success,
            Function1 failed,
            Function0 prepare,
            int mask) {
        if ((mask & 2) != 0) {
            success = NoOpRecordSuccess.INSTANCE;
        }
        if ((mask & 4) != 0) {
            failed = NoOpRecordFailure.INSTANCE;
        }
        if ((mask & 8) != 0) {
            prepare = NoOpRecordPrepare.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(cache, "cache");
        Intrinsics.checkNotNullParameter(success, "success");
        Intrinsics.checkNotNullParameter(failed, "failed");
        Intrinsics.checkNotNullParameter(prepare, "prepare");
        if (manager.syncingCaches.get(cache.getAppFileId()) == null) {
            manager.syncingCaches.put(cache.getAppFileId(), cache);
            Function0 prepareCallback = prepare;
            Observable observable = Observable.just(1).flatMap(integer -> prepareRecordAudioSync(prepareCallback, cache, manager, integer));
            Intrinsics.checkNotNullExpressionValue(observable, "just(1).flatMap {\n      \u2026oRecordRequest)\n        }");
            ResultHelperKt.requestInBackground(observable, new RecordAudioRequestConfigurer(manager, cache, success, failed));
            return;
        }
        Intrinsics.stringPlus(cache.getVoiceName(), " 正在同步中...");
    }

    /**
     * Builds the record-audio request from the cache. fileSize comes from the temp file; voiceTime
     * comes from the cache, or from the file when the cached value is 0 or less.
     */
    public static final ObservableSource prepareRecordAudioSync(Function0 prepare, AudioRecordCache cache, VoiceSyncManager manager, Integer it) {
        Intrinsics.checkNotNullParameter(prepare, "$prepare");
        Intrinsics.checkNotNullParameter(cache, "$cache");
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        prepare.invoke();
        RecordRepository.saveCache(cache);
        new StringBuilder()
                .append("正在同步录音转写数据:")
                .append(cache.getVoiceName())
                .append(",thread:")
                .append(Thread.currentThread().getName());
        RecordAudioRequest audioRecordRequest = new RecordAudioRequest();
        String voiceId = cache.getVoiceId();
        // id is sent only when a non-empty voice id is known; otherwise the request goes out
        // without one.
        if (!(voiceId == null || voiceId.length() == 0)) {
            audioRecordRequest.setId(cache.getVoiceId());
        }
        String appFileId = cache.getAppFileId();
        Intrinsics.checkNotNullExpressionValue(appFileId, "audioRecordCache.appFileId");
        audioRecordRequest.setAppFileID(appFileId);
        audioRecordRequest.setFileType(String.valueOf(cache.getFileType()));
        audioRecordRequest.setVoiceName(cache.getVoiceName());
        audioRecordRequest.setVoiceStatus(0);
        audioRecordRequest.setCreateTime(cache.getCreateTime());
        audioRecordRequest.setNew(cache.getIsNew());
        audioRecordRequest.setFileSize(String.valueOf(FileUtils2.getFileSize(cache.getTempFile())));
        // A voiceTime of 0 or below means it was never stored, so the duration is read from the
        // temp file.
        audioRecordRequest.setVoiceTime(
                cache.getVoiceTime() > 0L
                        ? cache.getVoiceTime()
                        : FileUtils2.getDuration(cache.getTempFile().getAbsolutePath()));
        return manager.getApiService().uploadRecordAudio(audioRecordRequest);
    }

    /**
     * Builds the updateLiveVoice body with the words, timings and rlDetails taken from the cache.
     * The pair array has exactly 14 slots, so adding a field means raising the size.
     */
    public final Observable<HttpResultEntity<String>> uploadLiveVoice(AudioRecordCache audioRecordCache) {
        List<ResultVoice.ResultDtoListBean> dtoList;
        DispatchApi apiService = getApiService();
        MediaType mediaType = AsrUtils.toMediaType("application/json");
        File tempFile = audioRecordCache.getTempFile();
        Intrinsics.checkNotNullExpressionValue(tempFile, "audioRecordCache.tempFile");
        Pair[] pairArr = new Pair[14];
        pairArr[0] = TuplesKt.to("id", audioRecordCache.getVoiceId());
        pairArr[1] = TuplesKt.to("userId", audioRecordCache.getUserId());
        pairArr[2] = TuplesKt.to("voiceName", audioRecordCache.getVoiceName());
        pairArr[3] = TuplesKt.to("appFileID", audioRecordCache.getAppFileId());
        pairArr[4] = TuplesKt.to("uploadStartTime", audioRecordCache.getUploadStartTime());
        pairArr[5] = TuplesKt.to("uploadEndTime", audioRecordCache.getUploadEndTime());
        pairArr[6] = TuplesKt.to("lanStatus", audioRecordCache.getLanStatus());
        pairArr[7] = TuplesKt.to("voiceStatus", 1);
        pairArr[8] = TuplesKt.to("userId", audioRecordCache.getUserId());
        pairArr[9] = TuplesKt.to("voiceTime",
                audioRecordCache.getVoiceTime() > 0L ? audioRecordCache.getVoiceTime() : FileUtils2.getDuration(tempFile.getAbsolutePath()));
        CharSequence fileSize = audioRecordCache.getFileSize();
        // A cached fileSize that is non-empty is sent as is; otherwise the temp file is measured.
        pairArr[10] = TuplesKt.to("fileSize",
                fileSize == null || fileSize.length() == 0 ? FileUtils2.getFileSize(tempFile) : audioRecordCache.getFileSize());
        pairArr[11] = TuplesKt.to("isNew", audioRecordCache.getIsNew());

        Collection collection = audioRecordCache.getResultDtoList();
        Intrinsics.checkNotNullExpressionValue(collection, "cache.resultDtoList");
        // Word source, in order of priority: a non-empty resultDtoList as is, else one entry built
        // per word of astResultList, else the list held in VoiceResultCache for this appFileId.
        if (!collection.isEmpty()) {
            dtoList = audioRecordCache.getResultDtoList();
            Intrinsics.checkNotNullExpressionValue(dtoList, "{\n                cache.\u2026sultDtoList\n            }");
        } else {
            if (!audioRecordCache.getAstResultList().isEmpty()) {
                Collection astResultList = audioRecordCache.getAstResultList();
                Intrinsics.checkNotNullExpressionValue(astResultList, "cache.astResultList");
                dtoList = new ArrayList<>();
                java.util.Iterator iterator = astResultList.iterator();
                // Span number counts real-time segments across all results.
                int index = 0;
                while (iterator.hasNext()) {
                    AstResult astResult = (AstResult) iterator.next();
                    // A result whose cn, st or rt is null adds no words and does not advance the
                    // span count.
                    if (astResult.getCn() != null && astResult.getCn().getSt() != null && astResult.getCn().getSt().getRt() != null) {
                        Collection rt = astResult.getCn().getSt().getRt();
                        java.util.Iterator rtIterator = rt.iterator();
                        while (rtIterator.hasNext()) {
                            AstResult.CnBean.StBean.RtBean rtItem = (AstResult.CnBean.StBean.RtBean) rtIterator.next();
                            // The count goes up before any word is added, so spans start at 1. For
                            // example, results with 2 and 1 rt entries give spans 1, 2, 2 and 3.
                            index++;
                            Collection ws = rtItem.getWs();
                            java.util.Iterator wsIterator = ws.iterator();
                            while (wsIterator.hasNext()) {
                                AstResult.CnBean.StBean.RtBean.WsBean wsItem = (AstResult.CnBean.StBean.RtBean.WsBean) wsIterator.next();
                                Collection cw = wsItem.getCw();
                                java.util.Iterator cwIterator = cw.iterator();
                                while (cwIterator.hasNext()) {
                                    AstResult.CnBean.StBean.RtBean.WsBean.CwBean cwItem = (AstResult.CnBean.StBean.RtBean.WsBean.CwBean) cwIterator.next();
                                    ResultVoice.ResultDtoListBean resultDtoBean = new ResultVoice.ResultDtoListBean();
                                    resultDtoBean.setContent(cwItem.getW());
                                    // Every word in a result gets that result's st bgTime and
                                    // edTime. Integer.parseInt throws NumberFormatException if
                                    // either is not a decimal integer.
                                    String bgTime = astResult.getCn().getSt().getBgTime();
                                    Intrinsics.checkNotNullExpressionValue(bgTime, "astResult.cn.st.bgTime");
                                    resultDtoBean.setBg(Integer.parseInt(bgTime));
                                    String edTime = astResult.getCn().getSt().getEdTime();
                                    Intrinsics.checkNotNullExpressionValue(edTime, "astResult.cn.st.edTime");
                                    resultDtoBean.setEd(Integer.parseInt(edTime));
                                    resultDtoBean.setSpan(index);
                                    resultDtoBean.setWp(cwItem.getWp());
                                    resultDtoBean.setWb(wsItem.getWb());
                                    resultDtoBean.setWe(wsItem.getWe());
                                    dtoList.add(resultDtoBean);
                                }
                            }
                        }
                    }
                }
            } else {
                // The stored list is filled in by WordListUtils.fillDestTimes and sent.
                dtoList = VoiceResultCache.Companion.getInstance().readList(audioRecordCache.getAppFileId());
                WordListUtils.fillDestTimes(dtoList);
                VoiceResultCache resultCache = VoiceResultCache.Companion.getInstance();
                String appFileId = audioRecordCache.getAppFileId();
                Intrinsics.checkNotNullExpressionValue(appFileId, "cache.appFileId");
                // The filled list is written back as JSON under the same appFileId.
                resultCache.put(appFileId, gson.toJson(dtoList));
            }
        }
        pairArr[12] = TuplesKt.to("isTypeNResultLiveDto", dtoList);
        pairArr[13] = TuplesKt.to("rlDetails", audioRecordCache.getRlVos());
        Observable<HttpResultEntity<String>> updateLiveVoice = apiService.updateLiveVoice(RequestBody.create(
                mediaType,
                ApiClient.toJson(MapsKt.mapOf(pairArr))
        ));
        Intrinsics.checkNotNullExpressionValue(updateLiveVoice, "apiService.updateLiveVoi\u2026)\n            )\n        )");
        return updateLiveVoice;
    }
}
