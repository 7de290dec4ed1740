/*
 * Stand-in for the realtime speech recognition server, listening on this machine at the address
 * of setting_speech_socket. Paths "/cn" and "/en" speak the IST protocol of SdkBridge and
 * AsrController: the handshake carries X-Server-Param (Base64 of {"appid","csid"}), X-CurTime and
 * X-CheckSum = md5(secret + curTime + param), checked against the secrets the REST stand-in
 * handed out; then JSON frames {endFlag, samples (Base64 PCM), sessionParam}. Paths
 * "/stream/cn" and "/stream/en" speak the TingJian protocol of TingJianClient: a JSON
 * {"action":"started"} frame, binary PCM frames and {"end":true}. For each second of audio a
 * partial result is sent, and at the end a final one, in the formats Aiist and AstTingJianResult
 * parse; the text is computed from the audio (SpeechText). Every frame received is kept in
 * `frames`.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechSocketServer extends WebSocketServer {
    /** Every text frame received, in order. */
    public final List<String> frames = new CopyOnWriteArrayList<>();
    /** Bytes of audio received, over all connections. */
    public volatile int audioBytes;
    private final Map<String, String> secrets;

    /** One connection's audio and how much of it was answered. */
    private static final class Session {
        final boolean tingJian;
        final String lang;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        int answered;
        int sentence;

        Session(boolean tingJian, String lang) {
            this.tingJian = tingJian;
            this.lang = lang;
        }
    }

    /** address: the value of setting_speech_socket; secrets: app id to secret. */
    public SpeechSocketServer(String address, Map<String, String> secrets) throws InterruptedException {
        super(new InetSocketAddress(URI.create(address).getHost(), URI.create(address).getPort()));
        this.secrets = secrets;
        setReuseAddr(true);
        start();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        boolean tingJian = path.startsWith("/stream");
        conn.setAttachment(new Session(tingJian, path.endsWith("en") ? "en" : "cn"));
        if (!tingJian && !signed(handshake)) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", 10105);
            error.addProperty("errorMsg", "illegal access: checksum does not match");
            conn.send(error.toString());
            conn.close(1008, "unauthorized");
        }
    }

    private boolean signed(ClientHandshake handshake) {
        try {
            String param = handshake.getFieldValue("X-Server-Param");
            String curTime = handshake.getFieldValue("X-CurTime");
            JsonObject server = SpeechServer.GSON.fromJson(new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8), JsonObject.class);
            String secret = secrets.get(server.get("appid").getAsString());
            return secret != null && md5(secret + curTime + param).equals(handshake.getFieldValue("X-CheckSum"));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        frames.add(message);
        Session session = conn.getAttachment();
        JsonObject frame = SpeechServer.GSON.fromJson(message, JsonObject.class);
        if (session.tingJian) {
            if (frame.has("action")) {
                JsonObject started = new JsonObject();
                started.addProperty("action", "started");
                conn.send(started.toString());
            } else if (frame.has("end")) {
                conn.send(tingJian(session, true).toString());
                JsonObject finished = new JsonObject();
                finished.addProperty("action", "finished");
                conn.send(finished.toString());
            }
            return;
        }
        String samples = frame.has("samples") ? frame.get("samples").getAsString() : "";
        if (!samples.isEmpty()) {
            receive(conn, session, Base64.getDecoder().decode(samples));
        }
        if (frame.has("endFlag") && frame.get("endFlag").getAsBoolean()) {
            conn.send(ist(session, true).toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        receive(conn, conn.getAttachment(), bytes);
    }

    /** Keeps the audio and answers each new full second with a partial result. */
    private void receive(WebSocket conn, Session session, byte[] pcm) {
        session.audio.write(pcm, 0, pcm.length);
        audioBytes += pcm.length;
        while (session.audio.size() - session.answered >= SpeechText.BYTES_PER_SECOND) {
            session.answered += SpeechText.BYTES_PER_SECOND;
            conn.send((session.tingJian ? tingJian(session, false) : ist(session, false)).toString());
        }
    }

    /** An Aiist reply: partial (type "1"), or the final one (type "0") with endFlag set. */
    private JsonObject ist(Session session, boolean finalAnswer) {
        byte[] pcm = session.audio.toByteArray();
        int length = finalAnswer ? pcm.length : session.answered;
        JsonArray ws = new JsonArray();
        for (String word : SpeechText.words(pcm, length, finalAnswer)) {
            JsonObject cw = new JsonObject();
            cw.addProperty("w", word);
            cw.addProperty("wp", "n");
            JsonArray cws = new JsonArray();
            cws.add(cw);
            JsonObject w = new JsonObject();
            w.add("cw", cws);
            w.addProperty("wb", 0);
            w.addProperty("we", length * 100 / SpeechText.BYTES_PER_SECOND);
            ws.add(w);
        }
        JsonObject rt = new JsonObject();
        rt.add("ws", ws);
        JsonArray rts = new JsonArray();
        rts.add(rt);
        JsonObject st = new JsonObject();
        st.addProperty("bg", "0");
        st.addProperty("ed", String.valueOf(length * 1000 / SpeechText.BYTES_PER_SECOND));
        st.addProperty("type", finalAnswer ? "0" : "1");
        st.add("rt", rts);
        JsonObject cn = new JsonObject();
        cn.add("st", st);
        JsonObject result = new JsonObject();
        result.add("cn", cn);
        JsonObject reply = new JsonObject();
        reply.addProperty("lang", session.lang);
        reply.addProperty("sid", "sid" + Integer.toHexString(System.identityHashCode(session)));
        reply.addProperty("errorCode", 0);
        reply.addProperty("errorMsg", "");
        reply.addProperty("endFlag", finalAnswer);
        reply.add("result", result);
        return reply;
    }

    /** An AstTingJianResult: msgtype "progressive" (partial) or "sentence" (final). */
    private JsonObject tingJian(Session session, boolean finalAnswer) {
        byte[] pcm = session.audio.toByteArray();
        int length = finalAnswer ? pcm.length : session.answered;
        JsonArray ws = new JsonArray();
        List<String> words = SpeechText.words(pcm, length, finalAnswer);
        int ed = length * 1000 / SpeechText.BYTES_PER_SECOND;
        for (int i = 0; i < words.size(); i++) {
            JsonObject cw = new JsonObject();
            cw.addProperty("w", words.get(i));
            cw.addProperty("wp", i == words.size() - 1 && finalAnswer ? "p" : "n");
            cw.addProperty("rl", "0");
            cw.addProperty("wb", i * ed / 10 / words.size());
            cw.addProperty("we", (i + 1) * ed / 10 / words.size());
            JsonArray cws = new JsonArray();
            cws.add(cw);
            JsonObject w = new JsonObject();
            w.addProperty("bg", i * ed / words.size());
            w.add("cw", cws);
            ws.add(w);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("msgtype", finalAnswer ? "sentence" : "progressive");
        reply.addProperty("bg", 0);
        reply.addProperty("ed", ed);
        reply.addProperty("ls", finalAnswer);
        reply.addProperty("rl", "1");
        reply.addProperty("sn", ++session.sentence);
        reply.add("ws", ws);
        return reply;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
