package unnamed;

import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.google.gson.Gson;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs before a finished realtime transcription is sent: its final word list is written to the
 * recording's result cache, so the transcript survives a failed upload.
 */
public final class RealtimeProgressCallback implements Function0<Unit> {
    private final String appFileId;
    private final AudioRecordController controller;
    private final List<ResultVoice.ResultDtoListBean> words;

    public RealtimeProgressCallback(String appFileId, AudioRecordController controller, List<ResultVoice.ResultDtoListBean> words) {
        this.appFileId = appFileId;
        this.controller = controller;
        this.words = words;
    }

    @Override
    public Unit invoke() {
        VoiceResultCache.Companion.getInstance().saveFile(VoiceResultCache.Companion.getCachePath(appFileId), new Gson().toJson(words));
        return Unit.INSTANCE;
    }
}
