/*
 * Opens the hot-word screen the way the home entry does, through
 * AstSuggestActivity.Companion.start, and builds it from the started intent. It waits for the
 * list's two items and lays the list out by hand so its row views exist. It then submits a
 * one-character word, expecting a toast and nothing stored, and after that a two-character word,
 * expecting it saved in standIns.rest.store.hotWords under key "1".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.ui.AstSuggestActivity;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Hot words (the home screen's entry), saved at the server; a one-character word is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HotWordTest extends SpeechStandIns.Started {

    @Test
    public void hotWordsAreSavedAndOneCharacterIsRefused() throws Exception {
        // what the home screen's hot-word entry calls
        LauncherActivity host = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AstSuggestActivity.Companion.start(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AstSuggestActivity.class.getName(), next.getComponent().getClassName());
        AstSuggestActivity words = Robolectric.buildActivity(AstSuggestActivity.class, next).setup().get();
        RecyclerView list = words.findViewById(R.id.rvHotWordList);
        // The adapter's two items arrive asynchronously, so the test polls for them.
        SpeechStandIns.await(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its child views during layout, so measuring and laying it out at
        // exactly 720 by 2000 px lets findViewById reach et_content.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);

        ((EditText) list.findViewById(R.id.et_content)).setText("会");
        words.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入2个字以上的热词", ShadowToast.getTextOfLatestToast());
        // Key "1" stays absent after the refused submit; after the accepted one, the same key
        // holds the word.
        assertFalse(standIns.rest.store.hotWords.containsKey("1"));

        ((EditText) list.findViewById(R.id.et_content)).setText("预算");
        Thread.sleep(400); // a second tap, past the button's 300 ms guard
        words.findViewById(R.id.tvSubmit).performClick();
        SpeechStandIns.await(() -> standIns.rest.store.hotWords.containsKey("1"));
        assertEquals("预算", standIns.rest.store.hotWords.get("1"));
    }
}
