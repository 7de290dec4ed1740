package unnamed;

import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

/**
 * Runs on the main thread once a recording is stored on the server: the upload of its file is no
 * longer pending.
 */
public final class RecordUploadedTask implements Runnable {
    public final RecordAudioRequest request;

    public RecordUploadedTask(RecordAudioRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        RecordRepository.removeCache(request.getAppFileID());
    }
}
