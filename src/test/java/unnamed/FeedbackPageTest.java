package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.bean.ast.PopupInfoEntity;
import com.evledex.asrsdk.ui.WebViewWithOneTitleActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A17: an operational popup leads to a web page; the feedback centre opens with the user's ticket. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {
    private SpeechStandIns standIns;

    @Before
    public void start() throws Exception {
        standIns = new SpeechStandIns();
    }

    @After
    public void stop() throws Exception {
        standIns.stop();
    }

    @Test
    public void popupOpensItsPageAndTheFeedbackCentreOpens() throws Exception {
        LauncherActivity host = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        PopupInfoEntity info = new Gson().fromJson("{\"appPopupConfigId\":\"p1\",\"title\":\"新功能\",\"contentType\":0,"
                + "\"imageJumpUrl\":\"" + AppConfig2.c + "news\"}", PopupInfoEntity.class);
        PopupDialog popup = new PopupDialog(host, info, "你说我记", "voice", "APP_POPUP_ZYYZL_INDEX");
        popup.actionListener = new PopupDialog.ActionListener();
        popup.show();
        popup.findViewById(R.id.iv_custom).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(AppConfig2.c + "news", page.getStringExtra("TARGETURL"));
        assertEquals("新功能", page.getStringExtra("TITLE"));
        // closing the popup is reported
        SpeechStandIns.await(() -> standIns.rest.store.reports.size() == 1);
        JsonObject closed = standIns.rest.store.reports.get(0);
        assertEquals("cmmo-voice/report/popupRecord", closed.get("path").getAsString());
        assertEquals("APP_POPUP_CLOSE", closed.get("sonEvent").getAsString());

        AstNavigation.openFeedbackCenter(host, "你说我记");
        Intent feedback = shadowOf(host).getNextStartedActivity();
        WebViewWithOneTitleActivity web = Robolectric.buildActivity(WebViewWithOneTitleActivity.class, feedback).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertEquals(AppConfig2.c + "cmmo-saas_feedback/#/homesdk?ticket=" + AsrUtils.getTicket()
                + "&imglist=%E4%BD%A0%E8%AF%B4%E6%88%91%E8%AE%B0", url);
    }
}
