/*
 * Six independent checks of the speech module's helpers: building a waveform file from a WAV,
 * delivering connectivity loss to a watcher, detecting the keyboard from changes in layout height,
 * reporting usage events, fetching and applying the local-audio scan rules, and taking a
 * download's name from an encoded header. The last four start their own SpeechStandIns and stop it
 * in a finally block. wav and wavHeader build the 16 kHz test audio for the first test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ixbevio.NetworkReceiver;

/** Waveforms, network watcher, reporting and local audio rules. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {

    @Test
    public void waveformIsBuiltFromTheAudio() throws Exception {
        // one second of a loud tone, then one second of silence, as a 16 kHz WAV file
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // 32000 samples, which is two seconds at 16 kHz: the first 16000 are a 440 Hz sine with
        // amplitude 16000 and the rest are zero; write keeps the low 8 bits, so each sample goes
        // out low byte first.
        for (int i = 0; i < 32000; i++) {
            short value = i < 16000 ? (short) (16000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)) : 0;
            pcm.write(value);
            pcm.write(value >> 8);
        }
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        Files.write(wav.toPath(), wav(pcm.toByteArray()));
        List<String> finished = new ArrayList<>();
        // Conversion is asynchronous: only onFinished matters, and it records the output path that
        // the test then waits for.
        WaveFileManager.convertAsync(wav.getAbsolutePath(), "tone", new WaveListener() {
            @Override
            public void onData(byte[] data) {
            }

            @Override
            public void onFinished(String path) {
                finished.add(path);
            }
        });
        SpeechStandIns.await(() -> !finished.isEmpty());

        byte[] wave = Files.readAllBytes(new File(finished.get(0)).toPath());
        assertEquals(WaveFileManager.getEstimatedSize(wav.getAbsolutePath()), wave.length);
        // 80 bytes for two seconds, so index 10 falls in the tone half and must exceed 80, while
        // index 70 falls in the silent half and is 0.
        assertEquals(80, wave.length);
        assertTrue(wave[10] > 80);
        assertEquals(0, wave[70]);
        // The same path is found again from the source path and name alone.
        assertEquals(finished.get(0), WaveFileManager.getWaveFile(wav.getAbsolutePath(), "tone").getAbsolutePath());
    }

    @Test
    public void networkLossReachesTheWatcher() {
        List<Boolean> lost = new ArrayList<>();
        NetworkReceiver receiver = NetReceiverUtils.registerNetworkReceiver(lost::add);
        // The permission argument limits delivery to receivers that hold that permission.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true), "permission_asrsdk_netstate");
        // The broadcast is delivered on the main looper, so it must run before the receiver is
        // unregistered.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        NetReceiverUtils.unregisterReceiver(receiver);
        assertEquals(List.of(true), lost);
    }

    @Test
    public void keyboardIsSeenByTheHeightItTakes() {
        // A one-element array, so the height supplier returns whatever height the loop last set.
        int[] height = {1800};
        List<String> seen = new ArrayList<>();
        android.view.ViewTreeObserver.OnGlobalLayoutListener listener = ixbevio.KeyboardHeightMonitor.createKeyboardListener(
                new android.view.View(RuntimeEnvironment.getApplication()), view -> height[0], new KeyboardHeightListener() {
                    public void onKeyboardShown(int keyboard) { seen.add("shown " + keyboard); }
                    public void onKeyboardHidden() { seen.add("hidden"); }
                });
        // Measured against 1800: a drop to 1700 is ignored, 1100 gives "shown 700", 1000 adds
        // nothing and the return to 1800 gives "hidden".
        for (int h : new int[]{1800, 1700, 1100, 1000, 1800}) {
            height[0] = h;
            listener.onGlobalLayout();
        }
        // a change of 200 px or less is not the keyboard
        assertEquals(List.of("shown 700", "hidden"), seen);
    }

    @Test
    public void usageEventsAreReported() throws Exception {
        SpeechStandIns standIns = new SpeechStandIns();
        try {
            AsrUtils.reportCustomEvent("CMMO_OPEN_ZYYZL_TEST");
            AsrUtils.reportZyyzlOpen();
            // Two events are sent; their arrival order is not fixed, so the first report may be
            // either one.
            SpeechStandIns.await(() -> standIns.rest.store.reports.size() == 2);
            JsonObject first = standIns.rest.store.reports.get(0);
            assertEquals("cmmo-voice/report/data", first.get("path").getAsString());
            assertTrue(List.of("CMMO_OPEN_ZYYZL_TEST", "CMMO_OPEN_ZYYZL").contains(first.get("event").getAsString()));
            assertEquals("V1.0.0", first.get("versionName").getAsString());
        } finally {
            standIns.stop();
        }
    }

    @Test
    public void localAudioRulesComeFromTheServerAndSortFiles() throws Exception {
        SpeechStandIns standIns = new SpeechStandIns();
        try {
            // Rules stored under the same group and key that query asks for below, with two scan
            // entries, the more specific Download subfolder listed before Download.
            standIns.rest.store.config.put("AST/LocalAudioScanConfig", "{\"supportFileType\":[\"mp3\",\"wav\"],"
                    + "\"maxAudioFileSize\":1048576,\"appDirs\":[\"AiOffice\"],"
                    + "\"scanTargetDirs\":[{\"dirs\":[\"Download/QQMail\"],\"sourceName\":\"QQ邮箱\",\"iconUrl\":\"qq.png\"},"
                    + "{\"dirs\":[\"Download\"],\"sourceName\":\"下载\",\"iconUrl\":\"\"}]}");
            // Fetched on the io scheduler and delivered on the main thread to ConfigSaveTask,
            // which is awaited by its 1048576 (1 MiB) size limit.
            ApiClient.getApi().query("AST", "LocalAudioScanConfig")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver<>(new ConfigSaveTask()));
            SpeechStandIns.await(() -> ScanConfig.getInstance() != null && ScanConfig.getInstance().maxAudioFileSize == 1048576);
            assertEquals(List.of("mp3", "wav"), ScanConfig.getInstance().supportFileTypes);

            AudioFile mail = AudioFile.Companion.fromPath("Download/QQMail/会议.mp3");
            // The path is set explicitly before tagging.
            mail.path = "Download/QQMail/会议.mp3";
            ScanConfig.Companion.tagAudioFile(mail);
            // A file under the subfolder takes the first entry's sourceName and iconUrl.
            assertEquals("QQ邮箱", mail.source);
            assertEquals("qq.png", mail.iconUrl);
            AudioFile other = AudioFile.Companion.fromPath("Music/a.mp3");
            other.path = "Music/a.mp3";
            ScanConfig.Companion.tagAudioFile(other);
            // A path under no listed directory gets the default source.
            assertEquals("其他APP", other.source);
            // the rules are kept for the next start
            SpeechStandIns.await(() -> new File(ScanConfig.Companion.getConfigFilePath()).length() > 0);
            // loadDefaultConfig reads the saved file back.
            assertEquals(1048576, ScanConfig.Companion.loadDefaultConfig().maxAudioFileSize);
        } finally {
            standIns.stop();
        }
    }

    @Test
    public void downloadNameGivenInTheEncodedFormIsKept() throws Exception {
        SpeechStandIns standIns = new SpeechStandIns();
        // A local server on a free port (port 0) that answers with only a Content-Disposition
        // header carrying a UTF-8 percent-encoded filename* and no body (-1).
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment;filename*=utf-8''%E4%BC%9A%E8%AE%AE.mp3");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio";
            // Sent through the app's own OkHttp client so FileNameInterceptor sees the response
            // and caches the decoded name under the request URL.
            HttpManager.getInstance().okHttpClient.newCall(new okhttp3.Request.Builder().url(url).build()).execute().close();
            assertEquals("会议.mp3", FileNameInterceptor.fileNameCache.get(url));
        } finally {
            server.stop(0);
            standIns.stop();
        }
    }

    /** The samples as a 16 kHz mono 16-bit WAV file. */
    static byte[] wav(byte[] pcm) {
        // copyOf pads the 44-byte header to the full length, then the samples are copied in from
        // offset 44.
        byte[] wav = java.util.Arrays.copyOf(wavHeader(pcm.length), 44 + pcm.length);
        System.arraycopy(pcm, 0, wav, 44, pcm.length);
        return wav;
    }

    private static byte[] wavHeader(int dataSize) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Little-endian fields: RIFF size 36 + data, fmt size 16, PCM format 1, one channel, 16000
        // Hz, byte rate 32000 (16000 × 2), block align 2 and 16 bits; e.g. 64000 bytes of samples
        // give a RIFF size of 64036.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
