package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** A recording is uploaded to the server in chunks and comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class ChunkUploadTest {

    @Test
    public void recordingIsUploadedInChunks() throws Exception {
        SpeechStandIns standIns = new SpeechStandIns();
        try {
            byte[] audio = new byte[2_500_000];
            // A fixed seed gives the same bytes on every run.
            new Random(7).nextBytes(audio);
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "meeting.pcm");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(audio);
            }
            List<Long> progress = new ArrayList<>();
            String[] url = new String[1];
            FileUploadManager.InstanceHolder.getInstance().uploadFile(file.getAbsolutePath(), new EventLogger() {
                public void logEvent(String name) { }
                public void logRange(String name, long done, long total) { progress.add(done); }
                public void logPair(String taskId, String fileUrl) { url[0] = fileUrl; }
                // A failure also fills url[0], so the wait ends and the checks below fail, with
                // the code and message in the value.
                public void logTriple(String code, String message, String taskId) { url[0] = "failed " + code + " " + message; }
                public void logWarning(String taskId) { }
                public void logWarningDetail(String taskId, String detail) { }
                public void logCrash(String detail) { }
            });
            SpeechStandIns.await(() -> url[0] != null);

            // With chunks of 1048576 bytes, 2500000 bytes give two full chunks and a last one of
            // 402848, so progress reads 1048576, 2097152, then 2500000.
            assertEquals(List.of(1048576L, 2097152L, 2500000L), progress);
            assertArrayEquals(audio, standIns.rest.store.files.get(url[0].substring(standIns.rest.base.length())));
        } finally {
            standIns.stop();
        }
    }
}
