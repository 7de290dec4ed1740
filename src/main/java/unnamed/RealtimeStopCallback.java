package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs when a finished realtime transcription was stored on the server: the screen gets its record and the
 * recording counts as done.
 */
public final class RealtimeStopCallback implements Function0<Unit> {
    private final ConvertRecordEntity item;
    private final AudioRecordController controller;

    public RealtimeStopCallback(ConvertRecordEntity item, AudioRecordController controller) {
        this.item = item;
        this.controller = controller;
    }

    @Override
    public Unit invoke() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RecordFinishedEvent());
        controller.getMainHandler().post(() -> {
            RecordListener listener = controller.getRecordListener();
            if (listener != null) {
                listener.onConvertSuccess(item);
            }
        });
        return Unit.INSTANCE;
    }
}
