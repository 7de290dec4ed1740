/*
 * Streams recorded audio to a realtime recognition engine over a WebSocket. connect first fetches
 * the engine settings through AppConfig3. open then builds signed headers and starts the socket.
 * When the socket opens, a start frame goes out and a new thread runs sendLoop, which drains
 * audioBuffer until sending is cleared or the socket closes. close and release stop sending, and
 * release also cancels a connect that is still pending.
 */
package unnamed;

import com.evledex.asrsdk.bean.Aiist;
import com.evledex.asrsdk.bean.IstReq;
import com.google.gson.Gson;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * The old engine's realtime recognition connection, in the same IST protocol as SdkBridge: a
 * signed socket to the engine of the current language (AppConfig3), a start frame, then the audio
 * the recording puts into audioBuffer, sent every 40 ms as JSON frames of up to 4096 bytes while
 * sending is on. Replies reach the listener as Aiist.
 */
public final class AsrController {
    /**
     * A single shared instance, created lazily by getInstance, so the recorder and AsrEngine reach
     * the same queue and socket.
     */
    private static AsrController instance;

    /**
     * Holds at most 524288 boxed bytes. sendLoop polls them out as it builds frames, and an empty
     * queue simply yields no frame on that tick.
     */
    public final ArrayBlockingQueue<Byte> audioBuffer = new ArrayBlockingQueue<>(524288);
    /**
     * Volatile because open and close write it on the caller's thread while the sender thread
     * reads it.
     */
    public volatile WebSocketClient socket;
    /**
     * Set in onOpen and cleared by onClose and close; sendLoop checks it on every pass.
     */
    public volatile boolean sending;
    /**
     * Set by release so that a connect whose config fetch is still running does not open a socket
     * afterwards.
     */
    public volatile boolean stopped;
    public volatile boolean reconnecting;
    public long lastConnectTime;
    /**
     * Any value other than "en" selects the cn app id, secret and URL in open.
     */
    private String language = "cn";
    private AsrResultListener listener;
    private final Gson gson = new Gson();

    /**
     * Synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized AsrController getInstance() {
        if (instance == null) {
            instance = new AsrController();
        }
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setListener(AsrResultListener listener) {
        this.listener = listener;
    }

    /** Connects once the engine config is known; the sender starts when the socket opens. */
    public void connect() {
        // Cleared first, so a stop left over from an earlier release does not cancel this attempt.
        stopped = false;
        lastConnectTime = System.currentTimeMillis();
        // The socket needs the app ids, secrets and URLs that fetchConfig stores in AppConfig3, so
        // open waits for onComplete.
        AppConfig3.fetchConfig(new ResultCallback2<String>() {
            @Override
            public void onResult(String message) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onComplete() {
                // release may have run while the fetch was still in flight.
                if (!stopped) {
                    open();
                }
            }
        });
    }

    private void open() {
        boolean english = "en".equals(language);
        String appId = english ? AppConfig3.enAppId : AppConfig3.cnAppId;
        String secret = english ? AppConfig3.enSecret : AppConfig3.cnSecret;
        String url = english ? AppConfig3.enWsUrl : AppConfig3.cnWsUrl;
        // Seconds since the epoch. X-CurTime and the checksum must use this same string.
        String curTime = String.valueOf(System.currentTimeMillis() / 1000L);
        // csid is the app id followed by a UUID with its dashes removed, which gives each
        // connection a new session id.
        String serverParam = AsrUtils.transformText("{\"appid\":\"" + appId + "\",\"csid\":\"" + appId
                + UUID.randomUUID().toString().replace("-", "") + "\"}");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Server-Param", serverParam);
        // The checksum input is the secret, then the timestamp, then the transformed server param,
        // joined in that order.
        headers.put("X-CheckSum", AsrUtils.md5(secret + curTime + serverParam));
        headers.put("X-CurTime", curTime);
        // The last argument is the Java-WebSocket client's connect timeout in milliseconds.
        socket = new WebSocketClient(URI.create(url), new Draft_6455(), headers, 2000) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The start frame has empty samples and endFlag false, and carries the full
                // session params; later audio frames carry only aue and rst.
                IstReq start = new IstReq();
                start.setEndFlag(false);
                start.setSamples("");
                Map<String, String> param = new HashMap<>();
                param.put("aue", "raw");
                param.put("rst", "json");
                param.put("bos", "15000");
                param.put("dwa", "wpgs");
                start.setSessionParam(param);
                send(gson.toJson(start));
                // sending must be true before the thread starts, or sendLoop would exit on its
                // first check.
                sending = true;
                // A new sender thread is started for every socket that opens.
                new Thread(AsrController.this::sendLoop).start();
                if (listener != null) {
                    listener.onOpen();
                }
            }

            @Override
            public void onMessage(String message) {
                if (listener != null) {
                    listener.onMessage(gson.fromJson(message, Aiist.class));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Stops sendLoop after its current tick, whether the server closed the socket or
                // close() did.
                sending = false;
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onError(Exception ex) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };
        // Starts the handshake without blocking; onOpen or onError reports how it went.
        socket.connect();
    }

    private void sendLoop() {
        // The socket is captured once, so close() setting the field to null cannot break this
        // loop; the loop ends when this socket is no longer open.
        WebSocketClient current = socket;
        while (sending && current != null && current.isOpen()) {
            // Example: with 10000 bytes queued, successive ticks send 4096, 4096, then 1808 bytes.
            // Throughput is capped at 4096 bytes per 40 ms, which is 102400 bytes a second.
            byte[] chunk = new byte[4096];
            int count = 0;
            Byte value;
            while (count < chunk.length && (value = audioBuffer.poll()) != null) {
                chunk[count++] = value;
            }
            if (count > 0) {
                IstReq frame = new IstReq();
                frame.setEndFlag(false);
                // copyOf trims the chunk to the bytes actually polled, so a partial chunk carries
                // no trailing zeros.
                frame.setSamples(AsrUtils.bytesToString(Arrays.copyOf(chunk, count)));
                Map<String, String> param = new HashMap<>();
                param.put("aue", "raw");
                param.put("rst", "json");
                frame.setSessionParam(param);
                current.send(gson.toJson(frame));
            }
            try {
                // This pause sets the pace between frames; an interrupt ends the sender thread.
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Only builds the final frame (endFlag true, no samples); the caller must send it on the
     * socket.
     */
    public String buildEndMessage() {
        IstReq end = new IstReq();
        end.setEndFlag(true);
        end.setSamples("");
        return gson.toJson(end);
    }

    public void close() {
        // Cleared before closing so that the sender stops even if onClose comes late. The field is
        // set to null so later callers see no connection.
        sending = false;
        WebSocketClient current = socket;
        socket = null;
        if (current != null) {
            current.close();
        }
    }

    /** Ends recognition: nothing more is sent or reconnected, and queued audio is dropped. */
    public void release() {
        // Setting stopped first makes any pending connect skip open.
        stopped = true;
        reconnecting = false;
        close();
        // Dropping the queued audio means a later connect starts with an empty buffer.
        audioBuffer.clear();
    }
}
