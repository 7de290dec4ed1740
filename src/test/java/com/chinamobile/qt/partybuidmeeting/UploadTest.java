package com.chinamobile.qt.partybuidmeeting;

import static com.chinamobile.qt.partybuidmeeting.HostTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chinamobile.qt.partybuidmeeting.activity.WebViewActivity;
import com.chinamobile.qt.partybuidmeeting.standin.HostServer;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The host's web page, opened from the launcher, has the files it picks uploaded with the
 * signed-in user's token, and gets the result through its JS callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private HostServer server;
    private WebViewActivity activity;
    private WebViewActivity.H5Bridge page;
    private ShadowWebView webView;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HostTests.startServer();
        // the host server knows the signed-in user's token, which the host sets at its start
        server.tokens.add(RuntimeEnvironment.getApplication().getString(R.string.setting_host_user_token));
        // the page is opened from the launcher's entry
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_page).performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        // The bridge is fetched under the name the page's scripts call, "android"; the cast fails
        // unless the activity registered an H5Bridge there.
        page = (WebViewActivity.H5Bridge) shadowOf(activity.webView).getJavascriptInterface("android");
        webView = shadowOf(activity.webView);
        // The host address from resources is the prefix of every uploaded file's URL in the
        // callbacks checked below.
        base = activity.getString(R.string.setting_host_server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the text as UTF-8 to a file of that name in the activity's cache directory and
     * returns its absolute path, ready for files().
     */
    private String localFile(String name, String text) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /**
     * Builds the bridge's input: an object whose uploadFile array holds one path entry per
     * argument, in order; with no arguments the array is empty.
     */
    private static String files(String... paths) {
        StringBuilder json = new StringBuilder("{\"uploadFile\":[");
        for (String path : paths) {
            // The prefix {"uploadFile":[ is exactly 15 characters, so a comma goes in only after
            // an entry has been appended: for paths a and b this gives
            // {"uploadFile":[{"path":"a"},{"path":"b"}]}.
            json.append(json.length() > 15 ? "," : "").append("{\"path\":\"").append(path).append("\"}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void meetingFilesAreUploadedAndTheirNamesHandedToThePage() throws Exception {
        String pageUrl = activity.getString(R.string.setting_host_page);
        assertEquals(pageUrl, webView.getLastLoadedUrl());
        assertTrue(server.files.containsKey(URI.create(pageUrl).getPath()));

        page.uploadMeetingFiles(files(localFile("议程.txt", "议程"), localFile("签到.txt", "签到")), "会议记录");
        // The upload runs off the test thread; the callback's evaluation is the signal that it
        // finished.
        waitFor(() -> webView.getLastEvaluatedJavascript() != null);

        assertArrayEquals("议程".getBytes(StandardCharsets.UTF_8), server.files.get("/files/议程.txt"));
        assertArrayEquals("签到".getBytes(StandardCharsets.UTF_8), server.files.get("/files/签到.txt"));
        String js = webView.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:filesNameCallback({\"uploadFile\":[{"));
        // The callback keeps each name as written but percent-encodes it in the file URL under
        // base.
        assertTrue(js, js.contains("\"name\":\"议程.txt\",\"path\":\"" + base + "files/%E8%AE%AE%E7%A8%8B.txt\""));
        assertTrue(js, js.contains("\"name\":\"签到.txt\",\"path\":\"" + base + "files/%E7%AD%BE%E5%88%B0.txt\""));
        assertTrue(js, js.contains("\"type\":\"会议记录\""));
        assertEquals("文件上传成功", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown during the upload must be closed once it succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void expiredTokenIsReported() throws Exception {
        // With no known tokens the server refuses the upload, which the app reports as an expired
        // login.
        server.tokens.clear();
        page.uploadFiles(files(localFile("总结.txt", "总结")));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("token已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(server.files.containsKey("/files/总结.txt"));
        // A refused upload stores nothing and never calls the page back.
        assertNull(webView.getLastEvaluatedJavascript());
    }

    @Test
    public void failedUploadIsReported() throws Exception {
        // The path names a file that was never written, so the upload fails and the page gets no
        // callback.
        page.uploadFile(files(new File(activity.getCacheDir(), "missing.txt").getAbsolutePath()));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("文件上传失败", ShadowToast.getTextOfLatestToast());
        assertNull(webView.getLastEvaluatedJavascript());
    }

    @Test
    public void recordingUrlIsHandedToThePage() throws Exception {
        // Unlike the other bridge calls, this one takes a bare path, and the page gets the file
        // URL as a plain string argument.
        page.uploadRecording(localFile("rec.m4a", "audio"));
        waitFor(() -> webView.getLastEvaluatedJavascript() != null);

        assertArrayEquals("audio".getBytes(StandardCharsets.UTF_8), server.files.get("/files/rec.m4a"));
        assertEquals("javascript:recordingUrlCallback(\"" + base + "files/rec.m4a\")", webView.getLastEvaluatedJavascript());
    }
}
