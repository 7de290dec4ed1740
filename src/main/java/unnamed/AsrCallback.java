/*
 * Receives recording session events: start, stop, cancel, an error carrying the recorder state,
 * queued audio bytes, a record entity and text results.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.util.concurrent.ArrayBlockingQueue;

public interface AsrCallback {
    void onAudioData(ArrayBlockingQueue<Byte> arrayBlockingQueue);

    void onCancel();

    void onError(RecordHelper.RecordState recordState);

    void onRecord(ConvertRecordEntity convertRecordEntity);

    void onResult(String message);

    void onStart();

    void onStop();
}
