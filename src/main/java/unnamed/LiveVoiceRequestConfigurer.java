/*
 * Fills in a RequestBuilder with the handlers for syncing one audio record cache. invoke receives
 * the builder and registers three handlers. Success maps the cache's voice id, removes the cache
 * from the record store, saves it, imports its temp MP3 and then frees the in-flight entry.
 * Failure frees the entry and passes the reason on. Error hands the Disposable to the caller's
 * onSubscribe. The manager's syncing-cache set is the shared state: both success and failure
 * remove the cache's app file id from it, and error leaves it alone.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;

public final class LiveVoiceRequestConfigurer extends Lambda implements Function1 {
    /**
     * Captured references that are handed unchanged to the nested handlers; nothing is done with
     * them until the request reports a result.
     */
    public final VoiceSyncManager manager;
    public final AudioRecordCache cache;
    public final Function0<Unit> success;
    public final Function1<String, Unit> failed;
    public final Function1<Disposable, Unit> onSubscribe;

    public LiveVoiceRequestConfigurer(VoiceSyncManager manager, AudioRecordCache cache, Function0<Unit> success, Function1<? super String, Unit> failed, Function1<? super Disposable, Unit> onSubscribe) {
        super(1);
        this.manager = manager;
        this.cache = cache;
        this.success = success;
        // The unchecked cast only drops the ? super wildcard; the handlers pass a String, which
        // any function of that declared type accepts.
        this.failed = (Function1<String, Unit>) failed;
        this.onSubscribe = (Function1<Disposable, Unit>) onSubscribe;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestData = (RequestBuilder) obj;
        // The builder arrives as Object; this check throws if invoke is given null, and a
        // non-RequestBuilder argument has already failed at the cast.
        Intrinsics.checkNotNullParameter(requestData, "$this$requestData");
        requestData.onSuccess(new OnLiveSyncSuccess(this.manager, this.cache, this.success));
        requestData.onFailure(new OnLiveSyncFailure(this.manager, this.cache, this.failed));
        requestData.onError(new OnLiveSyncError(this.onSubscribe));
        return Unit.INSTANCE;
    }

    /**
     * The error handler only forwards the Disposable to onSubscribe; it touches neither the cache
     * nor the syncing set, so the in-flight entry stays taken after it runs.
     */
    public static final class OnLiveSyncError extends Lambda implements Function1 {
        public final Function1<Disposable, Unit> onSubscribe;

        public OnLiveSyncError(Function1<? super Disposable, Unit> onSubscribe) {
            super(1);
            this.onSubscribe = (Function1<Disposable, Unit>) onSubscribe;
        }

        @Override
        public final Object invoke(Object obj) {
            Disposable it = (Disposable) obj;
            Intrinsics.checkNotNullParameter(it, "it");
            this.onSubscribe.invoke(it);
            return Unit.INSTANCE;
        }
    }

    /**
     * Releases the in-flight entry so a later scan can retry. The cache remains in the record store,
     * which is why the retry finds it again.
     */
    public static final class OnLiveSyncFailure extends Lambda implements Function1 {
        public final VoiceSyncManager manager;
        public final AudioRecordCache cache;
        public final Function1<String, Unit> failed;

        public OnLiveSyncFailure(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, Function1<? super String, Unit> failed) {
            super(1);
            this.manager = voiceSyncManager;
            this.cache = audioRecordCache;
            this.failed = (Function1<String, Unit>) failed;
        }

        @Override
        public final Object invoke(Object obj) {
            String it = (String) obj;
            Intrinsics.checkNotNullParameter(it, "it");
            // Freeing the in-flight entry lets a new sync of this app file id start; voiceIdMap is
            // left as it was.
            VoiceSyncManager.getSyncingCaches(this.manager).remove(this.cache.getAppFileId());
            StringBuilder sb = new StringBuilder();
            sb.append("实时转写数据同步失败:");
            sb.append(this.cache.getVoiceName());
            sb.append(" \n reason: ");
            sb.append(it);
            // The reason is passed on as received, after the entry is freed, so a retry started
            // from this callback is not blocked by the set.
            this.failed.invoke(it);
            return Unit.INSTANCE;
        }
    }

    /**
     * Success handler whose argument is ignored; the voice id it records is the one already held
     * on the cache.
     */
    public static final class OnLiveSyncSuccess extends Lambda implements Function1 {
        public final VoiceSyncManager manager;
        public final AudioRecordCache cache;
        public final Function0<Unit> success;

        public OnLiveSyncSuccess(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, Function0<Unit> success) {
            super(1);
            this.manager = voiceSyncManager;
            this.cache = audioRecordCache;
            this.success = success;
        }

        @Override
        public final Object invoke(Object obj) {
            // Keyed by app file id; a later put for the same id overwrites the earlier voice id.
            VoiceSyncManager.getVoiceIdMap(this.manager).put(this.cache.getAppFileId(), this.cache.getVoiceId());
            // Removing the cache from the record store keeps later scans from uploading it again.
            RecordRepository.removeCache(this.cache.getAppFileId());
            // The save and the MP3 import both run while the app file id is still in the syncing
            // set.
            AstUtils.saveRecordCache(this.cache);
            AstUtils.importMp3File(this.cache.getTempFile());
            // The entry is freed only after every earlier step; if one of them throws, this line
            // and the success callback do not run and the id stays in the set.
            VoiceSyncManager.getSyncingCaches(this.manager).remove(this.cache.getAppFileId());
            StringBuilder sb = new StringBuilder();
            sb.append("实时转写数据同步成功:");
            sb.append(this.cache.getVoiceName());
            sb.append(",thread:");
            sb.append(Thread.currentThread().getName());
            this.success.invoke();
            return Unit.INSTANCE;
        }
    }
}
