/*
 * Invoked with the failure message. It posts a RecordUploadFailEvent on the default EventBus at
 * once, from the calling thread. It then posts to the recorder's main handler, so that onResult
 * reaches the record listener on that thread. The listener call is skipped if none is set when the
 * post runs.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs when the old engine's finished transcription could not be stored: the screen is told why.
 */
public final class LiveSyncErrorCallback implements Function1<String, Unit> {
    private final SpeechRecorder recorder;
    private final ConvertRecordEntity item;

    public LiveSyncErrorCallback(SpeechRecorder recorder, ConvertRecordEntity item) {
        this.recorder = recorder;
        this.item = item;
    }

    @Override
    public Unit invoke(String message) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RecordUploadFailEvent());
        recorder.getMainHandler().post(() -> {
            AsrCallback listener = recorder.getRecordListener();
            if (listener != null) {
                listener.onResult(message);
            }
        });
        return Unit.INSTANCE;
    }
}
