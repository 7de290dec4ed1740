package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rating a transcription; the rating and the next time the dialog may open. */
@RunWith(RobolectricTestRunner.class)
public class AppraiseTest extends SpeechStandIns.Started {
    private LauncherActivity host;
    private ConvertRecordEntity record;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A minimal record: id r7, type 1 and 60000 ms of voice.
        record = new Gson().fromJson("{\"id\":\"r7\",\"recordType\":1,\"voiceTime\":60000}", ConvertRecordEntity.class);
    }

    private JsonObject report(String path) {
        for (JsonObject report : standIns.rest.store.reports) {
            if (report.get("path").getAsString().equals(path)) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void ratingIsSent() throws Exception {
        String[] chosen = new String[1];
        AppraiseDialog dialog = new AppraiseDialog(host, record, (image, title) -> chosen[0] = title, () -> { });
        dialog.show();
        // Opening the dialog first asks the server whether r7 was already rated.
        SpeechStandIns.await(() -> report("cmmo-voice/evaluate/isEvaluate") != null);
        assertEquals("r7", report("cmmo-voice/evaluate/isEvaluate").get("voiceId").getAsString());
        RecyclerView options = dialog.findViewById(R.id.rvList);
        SpeechStandIns.await(() -> options.getChildCount() == 4);
        // The second of four options; its title goes to the callback, and it is sent as evaluate
        // 3.
        options.getChildAt(1).performClick();
        dialog.findViewById(R.id.tvAppraise).performClick();
        assertEquals("比较准", chosen[0]);
        SpeechStandIns.await(() -> report("cmmo-voice/evaluate/save") != null);
        assertEquals(3, report("cmmo-voice/evaluate/save").get("evaluate").getAsInt());
    }

    @Test
    public void cancellingDefersTheNextRatingForTheUser() throws Exception {
        boolean[] dismissed = new boolean[1];
        AppraiseDialog dialog = new AppraiseDialog(host, record, (image, title) -> { }, () -> dismissed[0] = true);
        dialog.show();
        // Taken before the tap, so the stored time must be at least this value plus the expiry.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(dismissed[0]);
        // the key that the result screen's back press reads before it offers the rating again
        long next = (Long) PreferenceStore.get("last_appraise_result_time_" + AsrUtils.getUserId(), 0L);
        assertTrue(next >= before + AsrConfig.cacheExpireMillis);
    }
}
