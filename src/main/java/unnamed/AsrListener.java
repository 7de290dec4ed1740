package unnamed;

import com.evledex.asrsdk.bean.Aiist;

/**
 * The voice shorthand's view of a realtime recognition session (SdkBridge): waiting for the
 * connection, recording, a recognised result, finished, stopped, or no connection in time.
 */
public interface AsrListener extends PresenterContract {
    void onIdle();

    void onWaiting();

    void onRecordingEnd();

    void onAsrFinished();

    void onStopped();

    void onTimeout();

    void onRecognizeResult(Aiist aiist);

    @Override
    default void onConnecting() {
        onWaiting();
    }

    @Override
    default void onConnectFailed() {
        onTimeout();
    }

    @Override
    default void onSocketCreated() {
        onIdle();
    }

    @Override
    default void onStarted() {
        onRecordingEnd();
    }

    @Override
    default void onResult(Aiist aiist) {
        onRecognizeResult(aiist);
    }

    @Override
    default void onDisconnected() {
        onStopped();
    }

    @Override
    default void onFinished() {
        onAsrFinished();
    }
}
