package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;

/**
 * Wires the success, failure and error handlers for one live-voice sync. The success and failure
 * handlers release the cache's syncingCaches entry.
 */
public final class LiveVoiceRequestConfigurer extends pf2 implements se2 {
    public final VoiceSyncManager $manager;
    public final AudioRecordCache $cache;
    public final he2<cc2> $success;
    public final se2<String, cc2> $failed;
    public final se2<l72, cc2> $onSubscribe;

    public LiveVoiceRequestConfigurer(VoiceSyncManager manager, AudioRecordCache cache, he2<cc2> success, se2<? super String, cc2> failed, se2<? super l72, cc2> onSubscribe) {
        super(1);
        this.$manager = manager;
        this.$cache = cache;
        this.$success = success;
        this.$failed = (se2<String, cc2>) failed;
        this.$onSubscribe = (se2<l72, cc2>) onSubscribe;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestData = (RequestBuilder) obj;
        of2.e(requestData, "$this$requestData");
        requestData.onSuccess(new OnLiveSyncSuccess(this.$manager, this.$cache, this.$success));
        requestData.onFailure(new OnLiveSyncFailure(this.$manager, this.$cache, this.$failed));
        requestData.onError(new OnLiveSyncError(this.$onSubscribe));
        return cc2.a;
    }

    /**
     * Only forwards the value to onSubscribe. The syncingCaches entry is not removed here.
     */
    public static final class OnLiveSyncError extends pf2 implements se2 {
        public final se2<l72, cc2> $onSubscribe;

        public OnLiveSyncError(se2<? super l72, cc2> onSubscribe) {
            super(1);
            this.$onSubscribe = (se2<l72, cc2>) onSubscribe;
        }

        @Override
        public final Object invoke(Object obj) {
            l72 it = (l72) obj;
            of2.e(it, "it");
            this.$onSubscribe.invoke(it);
            return cc2.a;
        }
    }

    /**
     * Releases the in-flight entry so a later scan can retry. The cache remains in TranslateStore,
     * which is why the retry finds it again.
     */
    public static final class OnLiveSyncFailure extends pf2 implements se2 {
        public final VoiceSyncManager $manager;
        public final AudioRecordCache $cache;
        public final se2<String, cc2> $failed;

        public OnLiveSyncFailure(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, se2<? super String, cc2> failed) {
            super(1);
            this.$manager = voiceSyncManager;
            this.$cache = audioRecordCache;
            this.$failed = (se2<String, cc2>) failed;
        }

        @Override
        public final Object invoke(Object obj) {
            String it = (String) obj;
            of2.e(it, "it");
            VoiceSyncManager.getSyncingCaches(this.$manager).remove(this.$cache.getAppFileId());
            StringBuilder sb = new StringBuilder();
            sb.append("实时转写数据同步失败:");
            sb.append((Object) this.$cache.getVoiceName());
            sb.append(" \n reason: ");
            sb.append(it);
            this.$failed.invoke(it);
            return cc2.a;
        }
    }

    /**
     * The response value is not read; the voice id comes from the cache, set at create time or on
     * an earlier run.
     */
    public static final class OnLiveSyncSuccess extends pf2 implements se2 {
        public final VoiceSyncManager $manager;
        public final AudioRecordCache $cache;
        public final he2<cc2> $success;

        public OnLiveSyncSuccess(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, he2<cc2> success) {
            super(1);
            this.$manager = voiceSyncManager;
            this.$cache = audioRecordCache;
            this.$success = success;
        }

        @Override
        public final Object invoke(Object obj) {
            VoiceSyncManager.getVoiceIdMap(this.$manager).put(this.$cache.getAppFileId(), this.$cache.getVoiceId());
            // Removing the cache from TranslateStore keeps later scans from uploading it again.
            TranslateStore.removeCache(this.$cache.getAppFileId());
            ListUtil.saveRecordCache(this.$cache);
            ListUtil.importMp3File(this.$cache.getTempFile());
            // The guard is released only after the cache has been saved and the mp3 imported.
            VoiceSyncManager.getSyncingCaches(this.$manager).remove(this.$cache.getAppFileId());
            StringBuilder sb = new StringBuilder();
            sb.append("实时转写数据同步成功:");
            sb.append((Object) this.$cache.getVoiceName());
            sb.append(",thread:");
            sb.append((Object) Thread.currentThread().getName());
            this.$success.invoke();
            return cc2.a;
        }
    }
}
