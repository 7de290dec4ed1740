package unnamed;

import com.evledex.asrsdk.bean.Aiist;

/**
 * What SdkBridge tells its listener about a realtime recognition session.
 */
public interface PresenterContract {
    void onConnecting();

    void onConnectFailed();

    void onSocketCreated();

    void onStarted();

    void onResult(Aiist aiist);

    void onDisconnected();

    void onFinished();
}
