/*
 * Checks two paths from the speech home. A popup config seeded in standIns.rest.store.popups under
 * APP_POPUP_ZYYZL_INDEX must appear on AstMainActivity as a PopupDialog; clicking its image must
 * start a web page with the popup's URL and title; and both its opening and its closing must be
 * reported. The test then opens the feedback centre through AstNavigation and checks the exact URL
 * the web view loads, which carries the ticket from AsrUtils and the URL-encoded label.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.WebViewWithOneTitleActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home shows the server's operational popup, which leads to a web page; the feedback centre opens with the user's ticket. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest extends SpeechStandIns.Started {

    /** A popup record of the given kind that the stand-in received. */
    private JsonObject popupRecord(String sonEvent) {
        // Scans the reports in order and returns the first one on the popupRecord path whose
        // sonEvent matches, or null while none has arrived; the await calls poll it until it turns
        // non-null.
        for (JsonObject report : standIns.rest.store.reports) {
            if (report.get("path").getAsString().equals("cmmo-voice/report/popupRecord")
                    && sonEvent.equals(report.get("sonEvent").getAsString())) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void homePopupOpensItsPageAndTheFeedbackCentreOpens() throws Exception {
        // contentType 0 with imageJumpUrl under AppConfig2.webBaseUrl, so clicking the image
        // should start a page for webBaseUrl + "news".
        standIns.rest.store.popups.put("APP_POPUP_ZYYZL_INDEX", new Gson().fromJson("{\"appPopupConfigId\":\"p1\",\"title\":\"新功能\","
                + "\"contentType\":0,\"imageJumpUrl\":\"" + AppConfig2.webBaseUrl + "news\"}", JsonObject.class));
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // The launcher's speech entry starts the home, which is built from that started intent.
        launcher.findViewById(R.id.launcher_speech).performClick();
        AstMainActivity host = Robolectric.buildActivity(AstMainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // the home asks for its popup as it starts, shows the server's one and reports it shown
        SpeechStandIns.await(() -> popupRecord("APP_POPUP_OPEN") != null);
        assertEquals("p1", popupRecord("APP_POPUP_OPEN").get("appPopupConfigId").getAsString());
        // getLatestDialog returns the most recently shown dialog, so the cast fails if the home's
        // last dialog is anything other than a PopupDialog.
        PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.iv_custom).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        // The page receives the popup's jump URL as TARGETURL and its title as TITLE.
        assertEquals(AppConfig2.webBaseUrl + "news", page.getStringExtra("TARGETURL"));
        assertEquals("新功能", page.getStringExtra("TITLE"));
        // closing the popup is reported
        SpeechStandIns.await(() -> popupRecord("APP_POPUP_CLOSE") != null);

        AstNavigation.openFeedbackCenter(host, "你说我记");
        Intent feedback = shadowOf(host).getNextStartedActivity();
        WebViewWithOneTitleActivity web = Robolectric.buildActivity(WebViewWithOneTitleActivity.class, feedback).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        // imglist is the UTF-8 percent-encoding of the label passed to openFeedbackCenter, so
        // changing that label changes the expected tail.
        assertEquals(AppConfig2.webBaseUrl + "cmmo-saas_feedback/#/homesdk?ticket=" + AsrUtils.getTicket()
                + "&imglist=%E4%BD%A0%E8%AF%B4%E6%88%91%E8%AE%B0", url);
    }
}
