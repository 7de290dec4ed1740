package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.AstTingJianResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The new engine's realtime transcription connection ("TingJian"), at the setting
 * setting_speech_socket + "stream/" + language. On open it sends {"action":"started","param":...};
 * recorded PCM goes out as binary frames (sendAudio); buildEndMessage() ends the session. The
 * server answers {"action":"started"}, results in the AstTingJianResult format and
 * {"action":"finished"}; each reaches the listener on the main thread, until disconnect ends the
 * session.
 */
public final class TingJianClient {
    private static TingJianClient instance;

    public TingJianListener listener;
    public volatile WebSocketClient webSocket;
    public volatile boolean isStarted;
    public volatile boolean autoReconnect;
    public volatile boolean isConnecting;
    public long lastConnectTime;
    private String language = "cn";
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TingJianClient getInstance() {
        if (instance == null) {
            instance = new TingJianClient();
        }
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void connect() {
        if (isConnecting || (webSocket != null && webSocket.isOpen())) {
            return;
        }
        isConnecting = true;
        lastConnectTime = System.currentTimeMillis();
        String address = AppContext.get().getString(R.string.setting_speech_socket) + "stream/" + language;
        WebSocketClient socket = new WebSocketClient(URI.create(address)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                if (webSocket != this) {
                    close(1000, "Closed by client");
                    return;
                }
                isConnecting = false;
                JsonObject param = new JsonObject();
                param.addProperty("lang", "en".equals(language) ? "en_us" : "cn_mandarin");
                param.addProperty("engine", "speaker");
                param.addProperty("applyTag", "1");
                AstTingJianResult.StartParma start = new AstTingJianResult.StartParma("started");
                start.param = param.toString();
                send(gson.toJson(start));
            }

            @Override
            public void onMessage(String message) {
                JsonObject frame = gson.fromJson(message, JsonObject.class);
                if (frame.has("action")) {
                    String action = frame.get("action").getAsString();
                    if ("started".equals(action)) {
                        isStarted = true;
                        deliver(this, () -> listener.onStart());
                    } else if ("finished".equals(action)) {
                        deliver(this, () -> listener.onFinish());
                    }
                } else if (frame.has("msgtype")) {
                    AstTingJianResult result = gson.fromJson(frame, AstTingJianResult.class);
                    deliver(this, () -> listener.onResult(result));
                }
            }

            // a close or failure of a socket that is no longer the current one (one ended by
            // disconnect, or left behind by a stray reconnect) changes nothing
            @Override
            public void onClose(int code, String reason, boolean remote) {
                if (webSocket == this) {
                    isConnecting = false;
                    isStarted = false;
                    webSocket = null;
                }
            }

            @Override
            public void onError(Exception ex) {
                if (webSocket == this) {
                    isConnecting = false;
                    deliver(this, () -> listener.onFailure());
                }
            }
        };
        webSocket = socket;
        socket.connect();
    }

    /** Sends recorded PCM while a session is started. */
    public void sendAudio(byte[] pcm) {
        WebSocketClient socket = webSocket;
        if (isStarted && socket != null && socket.isOpen()) {
            socket.send(pcm);
        }
    }

    public String buildEndMessage() {
        return "{\"end\":true}";
    }

    /** Ends the session: the end message goes out, and the connection closes a second later. */
    public void disconnect() {
        autoReconnect = false;
        isStarted = false;
        isConnecting = false;
        WebSocketClient socket = webSocket;
        webSocket = null;
        if (socket != null && socket.isOpen()) {
            socket.send(buildEndMessage());
            mainHandler.postDelayed(() -> socket.close(1000, "Closed by client"), 1000);
        }
    }

    /** Hands a message of socket on, unless the session was ended (disconnect) since. */
    private void deliver(WebSocketClient socket, Runnable call) {
        mainHandler.post(() -> {
            if (listener != null && webSocket == socket) {
                call.run();
            }
        });
    }
}
