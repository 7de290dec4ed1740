package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.concurrent.ArrayBlockingQueue;

public interface AsrCallback {
    void onAudioData(ArrayBlockingQueue<Byte> arrayBlockingQueue);

    void onCancel();

    void onError(AsrEngine.RecordState recordState);

    void onRecord(ConvertRecordEntity convertRecordEntity);

    void onResult(String str);

    void onStart();

    void onStop();
}
