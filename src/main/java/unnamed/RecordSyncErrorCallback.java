package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs when the old engine's finished recording (no live text) was stored on the server: its screen gets the
 * record.
 */
public final class RecordSyncErrorCallback implements Function0<Unit> {
    private final ConvertRecordEntity item;
    private final SpeechRecorder recorder;

    public RecordSyncErrorCallback(ConvertRecordEntity item, SpeechRecorder recorder) {
        this.item = item;
        this.recorder = recorder;
    }

    @Override
    public Unit invoke() {
        recorder.getMainHandler().post(() -> {
            AsrCallback listener = recorder.getRecordListener();
            if (listener != null) {
                listener.onRecord(item);
            }
        });
        return Unit.INSTANCE;
    }
}
