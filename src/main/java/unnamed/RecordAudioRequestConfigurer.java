package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;

/**
 * Wires the handlers for one record-audio sync. Errors are ignored, and success and failure both
 * release the syncingCaches entry.
 */
public final class RecordAudioRequestConfigurer extends pf2 implements se2 {
    public final VoiceSyncManager $manager;
    public final AudioRecordCache $cache;
    public final he2<cc2> $success;
    public final se2<String, cc2> $failed;

    public RecordAudioRequestConfigurer(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, he2<cc2> success, se2<? super String, cc2> failed) {
        super(1);
        this.$manager = voiceSyncManager;
        this.$cache = audioRecordCache;
        this.$success = success;
        this.$failed = (se2<String, cc2>) failed;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestData = (RequestBuilder) obj;
        of2.e(requestData, "$this$requestData");
        // voiceIdReceived is set as a field, not through a method like the other handlers.
        requestData.voiceIdReceived = new OnRecordVoiceIdReceived(this.$manager, this.$cache);
        requestData.onSuccess(new OnRecordSyncSuccess(this.$cache, this.$manager, this.$success));
        requestData.onFailure(new OnRecordSyncFailure(this.$manager, this.$cache, this.$failed));
        requestData.onError(NoOpRecordError.INSTANCE);
        return cc2.a;
    }

    /**
     * Record-audio errors are dropped; nothing is called back.
     */
    public static final class NoOpRecordError extends pf2 implements se2 {
        public static final NoOpRecordError INSTANCE = new NoOpRecordError();

        public NoOpRecordError() {
            super(1);
        }

        @Override
        public final Object invoke(Object obj) {
            of2.e((l72) obj, "it");
            return cc2.a;
        }
    }

    /**
     * Releases the in-flight entry and leaves the cache in TranslateStore, so a later scan tries
     * again.
     */
    public static final class OnRecordSyncFailure extends pf2 implements se2 {
        public final VoiceSyncManager $manager;
        public final AudioRecordCache $cache;
        public final se2<String, cc2> $failed;

        public OnRecordSyncFailure(VoiceSyncManager voiceSyncManager, AudioRecordCache audioRecordCache, se2<? super String, cc2> failed) {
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
            sb.append("sync failed:");
            sb.append((Object) this.$cache.getVoiceName());
            sb.append(" \n reason: ");
            sb.append(it);
            this.$failed.invoke(it);
            return cc2.a;
        }
    }

    /**
     * Receives the server voice id as a String and stores it on the cache before saveRecordCache
     * persists it.
     */
    public static final class OnRecordSyncSuccess extends pf2 implements se2 {
        public final AudioRecordCache $cache;
        public final VoiceSyncManager $manager;
        public final he2<cc2> $success;

        public OnRecordSyncSuccess(AudioRecordCache audioRecordCache, VoiceSyncManager voiceSyncManager, he2<cc2> success) {
            super(1);
            this.$cache = audioRecordCache;
            this.$manager = voiceSyncManager;
            this.$success = success;
        }

        @Override
        public final Object invoke(Object obj) {
            String voiceId = (String) obj;
            this.$cache.setVoiceId(voiceId);
            ListUtil.saveRecordCache(this.$cache);
            // A wav file is imported only when fileType is 0.
            if (this.$cache.getFileType() == 0) {
                ListUtil.importWavFile(this.$cache.getTempFile());
            }
            // The cache leaves TranslateStore before the guard is released, so no scan in between
            // can start it again.
            TranslateStore.removeCache(this.$cache.getAppFileId());
            VoiceSyncManager.getSyncingCaches(this.$manager).remove(this.$cache.getAppFileId());
            StringBuilder sb = new StringBuilder();
            sb.append("录音转写数据同步成功:");
            sb.append((Object) this.$cache.getVoiceName());
            sb.append(",thread:");
            sb.append((Object) Thread.currentThread().getName());
            this.$success.invoke();
            return cc2.a;
        }
    }

    /**
     * Maps appFileId to the received id. A null or empty id is ignored, so no blank id enters the
     * map.
     */
    public static final class OnRecordVoiceIdReceived extends pf2 implements se2 {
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
            if (voiceId != null && voiceId.length() != 0) {
                VoiceSyncManager.getVoiceIdMap(this.$manager).put(this.$cache.getAppFileId(), voiceId);
            }
            return cc2.a;
        }
    }
}
