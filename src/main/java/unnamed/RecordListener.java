package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * What the new recording engine (AudioRecordController) tells its screen.
 */
public interface RecordListener {
    /** The recorder's state changed. */
    void onStateChanged(RecordStatus.RecordState state);

    /** The latest waveform bytes of the recording. */
    void onAudioQueue(ArrayBlockingQueue<Byte> queue);

    /** New transcript text arrived (false), or the transcript was rebuilt (true); only realtime screens care. */
    default void onUploadState(boolean rebuilt) {
    }

    /** The recording was handed to the server as this record. */
    void onConvertSuccess(ConvertRecordEntity item);

    /** A message for the user, e.g. why the recording could not be handed over. */
    void onResultText(String message);
}
