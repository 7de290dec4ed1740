/*
 * Receives the callbacks of one recognition WebSocket and turns them into updates of the static
 * session state in SdkBridge and into calls on its listener. When the connection opens while
 * recording, it sends the start frame, starts the audio sender thread if none is running and
 * reports onStarted. Each text reply is unescaped, parsed into an Aiist and reported to the
 * monitor endpoint. Depending on the record state, the reply is then stored and forwarded, or used
 * to finish a paused session. Close and error are both reported to the monitor and to the listener
 * as a disconnect; only a close code other than 1008 leads to a reconnect check.
 */
package unnamed;

import kotlin.text.StringsKt;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import com.evledex.asrsdk.bean.Aiist;
import com.evledex.asrsdk.bean.ast.ConvertMonitorEvent;

import java.net.URI;
import java.util.Map;

public final class AstSocket extends WebSocketClient {
    /**
     * Creation time in milliseconds, passed in by SdkBridge.createWebSocket; onOpen subtracts it
     * from the current time to get the connect duration.
     */
    public final long startTime;
    /**
     * The handshake headers, the same map handed to the superclass constructor.
     */
    public final Map<String, String> headers;
    /**
     * The language at construction time, so each socket remembers which credentials it was opened
     * with.
     */
    public String language;

    public AstSocket(long startTime, Map<String, String> headers, URI serverUri, Draft_6455 draft) {
        // The last argument is the library's connect timeout in milliseconds.
        super(serverUri, draft, headers, 2000);
        this.startTime = startTime;
        this.headers = headers;
        this.language = SdkBridge.getLanguage();
    }

    /**
     * Called by the client on its own thread when the connection ends, from either side; the
     * reconnect decision comes before the listener hears of the disconnect.
     */
    @Override
    public final void onClose(int code, String reason, boolean remote) {
        new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onClose<------>").append(code).append("<------> reason<------>").append(reason).append("<------> time<------>").append(System.currentTimeMillis()).append("<------>");
        new StringBuilder("onMessage:------>mAstServiceListener onClose<------>").append(code).append("<------> reason<------>").append(reason).append("<------>");

        // 1008 is the code SdkBridge.reset() closes with, so no reconnect is attempted then.
        if (1008 != code) {
            SdkBridge.checkReconnect();
        }

        PresenterContract listener = SdkBridge.getListener();
        if (listener != null) {
            listener.onDisconnected();
        }

        // Reports a CLOSE event with the close code and reason; String.valueOf turns a null reason
        // into the text null, and the sid is whatever the last successful reply stored.
        ApiClient.reportConvertMonitor(AstUtils.buildVoiceQuickParams(ConvertMonitorEvent.CLOSE.getValue(), String.valueOf(code), String.valueOf(reason), SdkBridge.getWsUrl(), SdkBridge.getSessionId(), SdkBridge.getSid()));
    }

    @Override
    public final void onError(Exception e) {
        new StringBuilder("onMessage:------>mAstServiceListener onError<------>").append(e == null ? null : e.getMessage()).append("<------");
        if (e != null) {
            e.printStackTrace();
        }

        // Reports a FAILED event whose message is the exception's toString, or the text null when
        // e is null; unlike onClose, this path does not check for a reconnect.
        ApiClient.reportConvertMonitor(AstUtils.buildVoiceQuickParams(ConvertMonitorEvent.FAILED.getValue(), "", String.valueOf(e), SdkBridge.getWsUrl(), SdkBridge.getSessionId(), SdkBridge.getSid()));
        PresenterContract listener = SdkBridge.getListener();
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public final void onMessage(String message) {
        // A null frame is ignored without any report.
        if (message == null) {
            return;
        }

        // A reply containing 31019 closes the socket with code 1000.
        if (message.contains("31019")) {
            new StringBuilder("onMessage:------>mAstServiceListener onMessage<------>contains 31019<------>").append(message).append("<------");
            // Closes this socket, not whichever one SdkBridge currently holds after a
            // reconnect; 1000 is not 1008, so onClose still tries to reconnect while recording.
            close(1000);
            return;
        }

        // Unescape the nested JSON before parsing it.
        String cleaned = StringsKt.replace(
                StringsKt.replace(
                        unescapeOnce(message),
                        "\"{",
                        "{", false),
                "}\"",
                "}", false);
        // Example: the reply {"data":"{\"a\":1}"} becomes {"data":"{"a":1}"} after unescapeOnce
        // and {"data":{"a":1}} after the two replacements, so the nested object parses as an
        // object rather than a string. Malformed text makes fromJson throw, and nothing below runs
        // for that reply.
        Aiist aiist = SdkBridge.getGson().fromJson(cleaned, Aiist.class);

        // Writes this socket's captured language back, so the next createWebSocket picks the same
        // credentials even if useEnglish or useChinese was called while the socket was open.
        SdkBridge.setLanguage(language);

        new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onMessage mRecordState<------>").append(SdkBridge.getRecordState()).append("<------> onMessage<------>").append(message).append("<------>currentTimeMillis<------>").append(System.currentTimeMillis()).append("<------");
        new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onMessage<------> time<------>").append(System.currentTimeMillis()).append("<------>");
        new StringBuilder("onMessage:------>mAstServiceListener onMessage mRecordState<------>").append(SdkBridge.getRecordState()).append("<------ mLang<------>").append(SdkBridge.getLanguage()).append("<------");

        // Error code 0 marks a successful reply; its sid replaces the stored one before the
        // success report, so the report already carries it.
        if (aiist.getErrorCode() == 0) {
            SdkBridge.setSid(aiist.getSid());
            // Only the first successful reply of a connection is reported.
            if (!SdkBridge.isReceived()) {
                    ApiClient.reportConvertMonitor(
                            AstUtils.buildVoiceQuickParams(
                                    ConvertMonitorEvent.SUCCESS.getValue(),
                                    "",
                                    "",
                                    SdkBridge.getWsUrl(),
                                    SdkBridge.getSessionId(),
                                    SdkBridge.getSid()
                            )
                    );
            }

            // received is cleared only in createWebSocket, so each new socket reports its own
            // first success.
            SdkBridge.markReceived();
        } else {
                // Error replies are reported with the frame text exactly as received and keep the
                // sid of the last successful reply.
                ApiClient.reportConvertMonitor(
                        AstUtils.buildVoiceQuickParams(
                                ConvertMonitorEvent.SERVER_ERROR.getValue(),
                                "",
                                message,
                                SdkBridge.getWsUrl(),
                                SdkBridge.getSessionId(),
                                SdkBridge.getSid()
                        )
                );
        }

        // While recording, every parsed reply, successful or not, is stored in the shared results
        // and forwarded to the listener.
        if (SdkBridge.getRecordState() == RecordStatus.RecordState.RECORDING) {
            SdkBridge.getResults().add(aiist);
            PresenterContract listener = SdkBridge.getListener();
            if (listener != null) {
                listener.onResult(aiist);
            }
        }

        if (SdkBridge.getRecordState() == RecordStatus.RecordState.PAUSE) {
            // Every reply received during a pause posts another stopRunnable 500 ms later; the
            // posts accumulate, and the active check in sendEnd keeps them from reporting more
            // than once.
            SdkBridge.getDelayHandler().postDelayed(SdkBridge.getStopRunnable(), 500L);
            // A reply with the end flag is kept and forwarded even though the session is paused.
            if (aiist.isEndFlag()) {
                SdkBridge.getResults().add(aiist);
                PresenterContract listener1 = SdkBridge.getListener();
                if (listener1 != null) {
                    listener1.onResult(aiist);
                }
                if (SdkBridge.isActive()) {
                    new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onMessage<------> end收到讯飞结束标志 <------> time<------>").append(System.currentTimeMillis()).append("<------>");

                    PresenterContract listener2 = SdkBridge.getListener();
                    if (listener2 != null) {
                        listener2.onFinished();
                    }
                    // removeCallbacks drops every pending post of stopRunnable, and deactivate
                    // clears active, so sendEnd cannot report onFinished a second time.
                    SdkBridge.getDelayHandler().removeCallbacks(SdkBridge.getStopRunnable());
                    SdkBridge.deactivate();
                }
            }
        }
    }

    /**
     * Removes one level of escaping for backslash and double quote only; other sequences such as
     * \n are copied unchanged. Example: the characters \"x\\y become "x\y.
     */
    private static String unescapeOnce(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The bound check keeps a backslash at the very end of the string as it is.
            if (c == '\\' && i + 1 < s.length() && (s.charAt(i + 1) == '\\' || s.charAt(i + 1) == '"')) {
                c = s.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Acts on SdkBridge's current socket rather than on this one, and only while that socket is
     * neither closing nor closed.
     */
    @Override
    public final void onOpen(ServerHandshake handshake) {
        new StringBuilder("------>onOpen<------ 耗时：").append(System.currentTimeMillis() - this.startTime);

        if (SdkBridge.getWebSocket() != null) {
            SdkBridge.getWebSocket().isClosing();
            SdkBridge.getWebSocket().isClosed();
        }

        if (SdkBridge.getWebSocket() != null && !SdkBridge.getWebSocket().isClosing() && !SdkBridge.getWebSocket().isClosed()) {
            // Outside the RECORDING state, for example after pause() or reset() during the
            // handshake, the open connection is left idle and nothing is sent.
            if (SdkBridge.getRecordState() == RecordStatus.RecordState.RECORDING) {
                new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onOpen<------> 发起连接 <------> time<------>").append(System.currentTimeMillis()).append("<------>");

                // running must be true before the sender thread starts, or the loop condition of
                // sendLoop fails at once on an empty queue and it sends the end frame straight
                // away.
                SdkBridge.enableSending();
                SdkBridge.markFinishing();
                // The start frame goes out on this thread before the sender thread is created, so
                // it precedes the audio frames of a newly started sender thread.
                SdkBridge.getWebSocket().send(SdkBridge.buildStartJson());
                new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onOpen<------> time<------>").append(System.currentTimeMillis()).append("<------>start2Json() <------> ").append(SdkBridge.buildStartJson()).append("<------> ");

                // A sender thread that is still running is reused; sendLoop clears astThread when
                // it ends, and reset() clears it too.
                if (SdkBridge.getAstThread() == null) {
                    SdkBridge.setAstThread(new Thread(SdkBridge.getSendRunnable()));
                    SdkBridge.getAstThread().start();
                    new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onOpen<------> astRunable start <------> time<------>").append(System.currentTimeMillis()).append("<------>");
                }

                PresenterContract listener = SdkBridge.getListener();
                if (listener != null) {
                    listener.onStarted();
                }

            } else {
                new StringBuilder("onMessage:------>mAstServiceListener onOpen<------> 111 <------> ").append(SdkBridge.getRecordState());
            }
        }
    }
}
