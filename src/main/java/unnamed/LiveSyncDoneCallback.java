package unnamed;

import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.google.gson.Gson;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs before the old engine's finished transcription is sent: its final word list is written to
 * the recording's result cache.
 */
public final class LiveSyncDoneCallback implements Function0<Unit> {
    private final String appFileId;
    private final SpeechRecorder recorder;
    private final List<ResultVoice.ResultDtoListBean> words;

    public LiveSyncDoneCallback(String appFileId, SpeechRecorder recorder, List<ResultVoice.ResultDtoListBean> words) {
        this.appFileId = appFileId;
        this.recorder = recorder;
        this.words = words;
    }

    @Override
    public Unit invoke() {
        VoiceResultCache.Companion.getInstance().saveFile(VoiceResultCache.Companion.getCachePath(appFileId), new Gson().toJson(words));
        return Unit.INSTANCE;
    }
}
