/*
 * Drives SdkBridge against the realtime socket server of SpeechStandIns.Recording. Tests call
 * SdkBridge.init with a PresenterContract (or null), wait for the app id and hot words to load,
 * start recognition and watch standIns.socket's audio byte count and frames. The cases cover the
 * start frame's session parameters and final transcript, restarting after a pause, a screen
 * started mid-recording, a socket signed with a secret changed after the config was handed out,
 * and reconnecting after a stop while the stream is still connecting. SdkBridge.reset runs after
 * every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evledex.asrsdk.bean.Aiist;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Microphone frames go to the realtime server over the signed socket, results come back. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeRecognitionTest extends SpeechStandIns.Recording {

    @After
    public void stop() throws Exception {
        SdkBridge.reset();
    }

    @Test
    public void framesAreSentAndResultsParsedIntoTheTranscript() throws Exception {
        // The hot words are stored comma-separated; the start frame is expected to carry them
        // joined by semicolons instead.
        standIns.rest.store.hotWords.put("1", "张三,李四");
        List<Aiist> results = new CopyOnWriteArrayList<>();
        // A one-element array lets the anonymous callback set a flag that the test thread polls.
        boolean[] finished = new boolean[1];
        SdkBridge.init(new PresenterContract() {
            public void onConnecting() { }
            public void onConnectFailed() { }
            public void onSocketCreated() { }
            public void onStarted() { }
            public void onResult(Aiist aiist) { results.add(aiist); }
            public void onDisconnected() { }
            public void onFinished() { finished[0] = true; }
        });
        // The test waits for both the app id and the loaded hot words before starting, so the
        // start frame can include the words.
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty() && SdkBridge.hotWordResult != null
                && "张三,李四".equals(SdkBridge.hotWordResult.getWords()));

        SdkBridge.startRecognition();
        // At the 32000 bytes a second used below, 64000 bytes is about two seconds of audio.
        SpeechStandIns.await(() -> standIns.socket.audioBytes >= 64000);
        SdkBridge.pause();
        // After the pause, the test waits for onFinished and for a result carrying the end flag.
        SpeechStandIns.await(() -> finished[0] && results.stream().anyMatch(Aiist::isEndFlag));

        JsonObject start = new Gson().fromJson(standIns.socket.frames.get(0), JsonObject.class);
        assertEquals("张三;李四", start.getAsJsonObject("sessionParam").get("hotword").getAsString());
        assertEquals("raw", start.getAsJsonObject("sessionParam").get("aue").getAsString());
        // More than two frames means the start frame plus at least two more.
        assertTrue(standIns.socket.frames.size() > 2);
        assertTrue(results.stream().anyMatch(a -> !a.isFinalResult()));
        Aiist transcript = results.get(results.size() - 1);
        assertTrue(transcript.isEndFlag() && transcript.isFinalResult());
        // the server heard the whole tone: its mean level is 8000 * 2 / pi, about 5093
        String seconds = String.format(java.util.Locale.US, "%.1f", standIns.socket.audioBytes / 32000.0);
        String text = transcript.getContentStr(true);
        assertTrue(text, text.startsWith("收到" + seconds + "秒音频，平均音量"));
        // Takes the digits between 量 and the final character, so …平均音量5093。 gives 5093.
        int level = Integer.parseInt(text.substring(text.indexOf("量") + 1, text.length() - 1));
        assertTrue(text, Math.abs(level - 5093) < 10);
    }

    @Test
    public void aPausedSessionRecordsAgainWhenStartedAgain() throws Exception {
        boolean[] finished = new boolean[1];
        SdkBridge.init(new PresenterContract() {
            public void onConnecting() { }
            public void onConnectFailed() { }
            public void onSocketCreated() { }
            public void onStarted() { }
            public void onResult(Aiist aiist) { }
            public void onDisconnected() { }
            public void onFinished() { finished[0] = true; }
        });
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());
        SdkBridge.startRecognition();
        // The first session must reach 32000 bytes, about one second, before the pause.
        SpeechStandIns.await(() -> standIns.socket.audioBytes >= 32000);
        SdkBridge.pause();
        SpeechStandIns.await(() -> finished[0]);
        // the user starts again a second later
        Thread.sleep(1000);
        // heard is captured after the pause, so the next await demands 32000 new bytes from the
        // restarted session.
        int heard = standIns.socket.audioBytes;
        SdkBridge.startRecognition();
        SpeechStandIns.await(() -> standIns.socket.audioBytes >= heard + 32000);
    }

    @Test
    public void aScreenStartedDuringRecognitionLeavesItRunning() throws Exception {
        // The overlay permission is granted while recognition starts and while the screen is
        // started.
        ShadowSettings.setCanDrawOverlays(true);
        SdkBridge.init(null);
        SdkBridge.startRecognition();
        SpeechStandIns.await(() -> SdkBridge.getRecordState() == RecordStatus.RecordState.RECORDING);
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        // The tracker is called directly with a plain Activity, and the recording must still be in
        // RECORDING afterwards.
        SingleActivityTracker.getInstance().onActivityStarted(screen);
        assertEquals(RecordStatus.RecordState.RECORDING, SdkBridge.getRecordState());
        // the screen leaves again, without the bubble's pause
        ShadowSettings.setCanDrawOverlays(false);
        SingleActivityTracker.getInstance().onActivityStopped(screen);
    }

    @Test
    public void aSocketSignedWithAnOutdatedSecretIsRefused() throws Exception {
        List<Aiist> results = new CopyOnWriteArrayList<>();
        boolean[] disconnected = new boolean[1];
        SdkBridge.init(new PresenterContract() {
            public void onConnecting() { }
            public void onConnectFailed() { }
            public void onSocketCreated() {
                // the server changes the app's secret after handing out the config
                standIns.rest.store.engineSecrets.replaceAll((app, secret) -> "changed");
            }
            public void onStarted() { }
            public void onResult(Aiist aiist) { results.add(aiist); }
            public void onDisconnected() { disconnected[0] = true; }
            public void onFinished() { }
        });
        SdkBridge.startRecognition();
        SpeechStandIns.await(() -> disconnected[0]);

        // The refused socket streams no audio, so the server counts zero bytes.
        assertEquals(0, standIns.socket.audioBytes);
        // allMatch is also true on an empty list, so this holds when no result arrives as well as
        // when every result carries 10105.
        assertTrue(results.stream().allMatch(a -> a.getErrorCode() == 10105));
        // The failure must also reach the server as a report whose eventContent contains
        // ",SERVER_ERROR,".
        SpeechStandIns.await(() -> standIns.rest.store.reports.stream()
                .anyMatch(r -> r.get("eventContent").getAsString().contains(",SERVER_ERROR,")));
    }

    @Test
    public void aStopWhileTheStreamStillConnectsLetsTheNextStartConnect() throws Exception {
        // the server doesn't answer (it is stopped once it is up), and the recording stops while the stream still connects
        java.net.URI server = java.net.URI.create(org.robolectric.RuntimeEnvironment.getApplication().getString(
                com.zhongyizhihui.dangjianyun.release.R.string.setting_speech_socket));
        // Plain TCP connects are retried until one succeeds, so the server is known to be
        // listening before it is stopped.
        SpeechStandIns.await(() -> {
            try (java.net.Socket up = new java.net.Socket(server.getHost(), server.getPort())) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        standIns.socket.stop(1000);
        // in its place the port takes connections and never answers, so each stream stays connecting
        try (java.net.ServerSocket silent = new java.net.ServerSocket()) {
            // Address reuse is set before bind so the port the server just released can be bound
            // again at once.
            silent.setReuseAddress(true);
            // The socket is bound but never accepts, so clients finish the TCP handshake in the
            // backlog and get no reply to their upgrade request.
            silent.bind(new java.net.InetSocketAddress(server.getHost(), server.getPort()));
            TingJianClient client = TingJianClient.getInstance();
            // The first connect stays connecting and is then disconnected; the second connect must
            // still produce a webSocket.
            client.connect();
            assertNotNull(client.webSocket);
            client.disconnect();

            client.connect();
            assertNotNull(client.webSocket);
            client.disconnect();
        }
    }
}
