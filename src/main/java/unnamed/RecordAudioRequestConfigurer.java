/*
 * Fills in a RequestBuilder with the handlers for syncing one recorded audio cache. invoke
 * registers four handlers. The voice-id handler stores any non-empty id in the manager's
 * voiceIdMap. Success stamps the id onto the cache, saves it, imports a WAV for file type 0,
 * removes it from the record store and frees the in-flight entry. Failure frees the entry and
 * forwards the reason. Errors are ignored. The manager's syncing-cache set is the shared state
 * that success and failure release. There is no onSubscribe here, so the Disposable given to the
 * error handler is dropped.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;

public final class RecordAudioRequestConfigurer extends Lambda implements Function1 {
    public final VoiceSyncManager $manager;
    public final AudioRecordCache $cache;
    public final Function0<Unit> $success;
    public final Function1<String, Unit> $failed;

    public RecordAudioRequestConfigurer(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, Function0<Unit> success, Function1<? super String, Unit> failed) {
        super(1);
        this.$manager = voiceSyncManager;
        this.$cache = audioRecordCache;
        this.$success = success;
        // The unchecked cast only narrows the wildcard; the handler passes a String, which any
        // function of the declared type accepts.
        this.$failed = (Function1<String, Unit>) failed;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestData = (RequestBuilder) obj;
        // This check throws on a null builder; a wrong type has already failed at the cast above.
        Intrinsics.checkNotNullParameter(requestData, "$this$requestData");
        // voiceIdReceived is set through its property setter, not a method like the other handlers.
        requestData.setVoiceIdReceived(new OnRecordVoiceIdReceived(this.$manager, this.$cache));
        requestData.onSuccess(new OnRecordSyncSuccess(this.$cache, this.$manager, this.$success));
        requestData.onFailure(new OnRecordSyncFailure(this.$manager, this.$cache, this.$failed));
        // The error handler captures nothing, so one shared stateless instance is registered for
        // every request.
        requestData.onError(NoOpRecordError.INSTANCE);
        return Unit.INSTANCE;
    }

    /**
     * Discards the Disposable after the null check, so nothing here can cancel the request and the
     * in-flight entry is not released.
     */
    public static final class NoOpRecordError extends Lambda implements Function1 {
        public static final NoOpRecordError INSTANCE = new NoOpRecordError();

        public NoOpRecordError() {
            super(1);
        }

        @Override
        public final Object invoke(Object obj) {
            Intrinsics.checkNotNullParameter((Disposable) obj, "it");
            return Unit.INSTANCE;
        }
    }

    /**
     * Releases the in-flight entry and leaves the cache in the record store, so a later scan tries
     * again.
     */
    public static final class OnRecordSyncFailure extends Lambda implements Function1 {
        public final VoiceSyncManager $manager;
        public final AudioRecordCache $cache;
        public final Function1<String, Unit> $failed;

        public OnRecordSyncFailure(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, Function1<? super String, Unit> failed) {
            super(1);
            this.$manager = voiceSyncManager;
            this.$cache = audioRecordCache;
            this.$failed = (Function1<String, Unit>) failed;
        }

        @Override
        public final Object invoke(Object obj) {
            String it = (String) obj;
            Intrinsics.checkNotNullParameter(it, "it");
            // Only the in-flight entry is released; an id already put into voiceIdMap by the
            // voice-id handler stays there.
            VoiceSyncManager.getSyncingCaches(this.$manager).remove(this.$cache.getAppFileId());
            StringBuilder sb = new StringBuilder();
            sb.append("sync failed:");
            sb.append(this.$cache.getVoiceName());
            sb.append(" \n reason: ");
            sb.append(it);
            // The callback runs after the entry is freed, so a retry it starts can claim the app
            // file id again.
            this.$failed.invoke(it);
            return Unit.INSTANCE;
        }
    }

    /**
     * Unlike the live success handler, this one receives the voice id as its argument and writes
     * it onto the cache.
     */
    public static final class OnRecordSyncSuccess extends Lambda implements Function1 {
        public final AudioRecordCache $cache;
        public final VoiceSyncManager $manager;
        public final Function0<Unit> $success;

        public OnRecordSyncSuccess(AudioRecordCache audioRecordCache, VoiceSyncManager voiceSyncManager, Function0<Unit> success) {
            super(1);
            this.$cache = audioRecordCache;
            this.$manager = voiceSyncManager;
            this.$success = success;
        }

        @Override
        public final Object invoke(Object obj) {
            String voiceId = (String) obj;
            // The id is set before the save so that the persisted record carries it; the value is
            // taken as passed, null included.
            this.$cache.setVoiceId(voiceId);
            AstUtils.saveRecordCache(this.$cache);
            // Only file type 0 triggers a WAV import; for any other type the cache is saved
            // without importing its temp file.
            if (this.$cache.getFileType() == 0) {
                AstUtils.importWavFile(this.$cache.getTempFile());
            }
            // The cache leaves the record store before the guard is released, so no scan in between
            // can start it again.
            RecordRepository.removeCache(this.$cache.getAppFileId());
            VoiceSyncManager.getSyncingCaches(this.$manager).remove(this.$cache.getAppFileId());
            StringBuilder sb = new StringBuilder();
            sb.append("录音转写数据同步成功:");
            sb.append(this.$cache.getVoiceName());
            sb.append(",thread:");
            sb.append(Thread.currentThread().getName());
            // The success callback runs last, on whichever thread called this handler, after the
            // record store and the syncing set are updated.
            this.$success.invoke();
            return Unit.INSTANCE;
        }
    }

    /**
     * Records the id apart from success, so a mapped id stays in voiceIdMap even if the sync later
     * fails.
     */
    public static final class OnRecordVoiceIdReceived extends Lambda implements Function1 {
        public final VoiceSyncManager $manager;
        public final AudioRecordCache $cache;

        public OnRecordVoiceIdReceived(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache) {
            super(1);
            this.$manager = voiceSyncManager;
            this.$cache = audioRecordCache;
        }

        @Override
        public final Object invoke(Object obj) {
            String voiceId = (String) obj;
            // Null and empty ids are skipped and leave any earlier mapping for this app file id in
            // place; a non-empty id replaces it.
            if (voiceId != null && voiceId.length() != 0) {
                VoiceSyncManager.getVoiceIdMap(this.$manager).put(this.$cache.getAppFileId(), voiceId);
            }
            return Unit.INSTANCE;
        }
    }
}
