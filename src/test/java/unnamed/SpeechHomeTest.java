/*
 * Seeds the SpeechStandIns record store, then opens AstMainActivity, either through the launcher
 * or directly, to check its section titles and list. The tests cover a recent record beside an
 * ongoing one, a refresh after the server's records are cleared, and a new record with no name.
 * storeDoneRecord adds record "11" and returns the stored object, so later changes to it reach the
 * store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.google.gson.JsonObject;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the speech home, which lists the user's ongoing and recent records. */
@RunWith(RobolectricTestRunner.class)
public class SpeechHomeTest extends SpeechStandIns.Started {

    @Test
    public void launcherOpensTheHomeWithTheUsersRecords() throws Exception {
        JsonObject done = storeDoneRecord();
        // A copy with id "12" that differs in name and in voiceStatus 2, so the home must show one
        // recent and one ongoing record.
        JsonObject going = done.deepCopy();
        going.addProperty("id", "12");
        going.addProperty("voiceName", "访谈");
        going.addProperty("voiceStatus", 2);
        standIns.rest.store.records.put("12", going);

        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        launcher.findViewById(R.id.launcher_speech).performClick();
        // The launcher's started intent is captured and the home is built from it, so whatever the
        // launcher put in it reaches the home.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AstMainActivity.class.getName(), next.getComponent().getClassName());
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class, next).setup().get();
        // the home draws its own title bar: the host's action bar is not shown above it
        assertNull(home.getSupportActionBar());
        TextView recent = home.findViewById(R.id.tvRecentTask);
        TextView goingTitle = home.findViewById(R.id.tvGoingTask);
        // Records load asynchronously, so the counts in the titles are polled.
        SpeechStandIns.await(() -> "近期记录（1）".contentEquals(recent.getText())
                && "进行中的任务（1）".contentEquals(goingTitle.getText()));
    }

    @Test
    public void aRefreshWithNoRecentRecordsEmptiesTheList() throws Exception {
        storeDoneRecord();
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rvMain);
        SpeechStandIns.await(() -> SpeechStandIns.texts(list).contains("周例会"));

        // deleted on another device: the refresh finds no recent record
        standIns.rest.store.records.clear();
        ((RecordPresenter) home.presenter).syncRecords();
        TextView recent = home.findViewById(R.id.tvRecentTask);
        // With no recent record the title loses its count.
        SpeechStandIns.await(() -> "近期记录".contentEquals(recent.getText()));
        // The list's items are read only once no layout is pending, so the check sees the list
        // after the refresh.
        SpeechStandIns.await(() -> !list.isLayoutRequested());
        assertFalse(SpeechStandIns.texts(list).contains("周例会"));
    }

    @Test
    public void aNewRecordWithoutANameHasAnEmptyTitle() throws Exception {
        JsonObject record = storeDoneRecord();
        // The stored object itself is changed before the home opens, so the server returns it
        // without a name and marked new.
        record.remove("voiceName");
        record.addProperty("isNew", true);
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rvMain);
        SpeechStandIns.await(() -> list.findViewById(R.id.tv_record_title) != null);
        TextView title = list.findViewById(R.id.tv_record_title);
        // Trimmed, so padding around the title does not matter.
        assertEquals("", title.getText().toString().trim());
    }

    /** A finished record "周例会" kept on the speech server. */
    private JsonObject storeDoneRecord() {
        JsonObject done = new JsonObject();
        done.addProperty("id", "11");
        done.addProperty("voiceName", "周例会");
        done.addProperty("type", 1);
        done.addProperty("recordType", 1);
        done.addProperty("voiceStatus", 1);
        standIns.rest.store.records.put("11", done);
        return done;
    }
}
