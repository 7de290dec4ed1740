/*
 * Exercises the launcher's "检查更新" entry against the local host server. setUp serves APK at
 * files/app.apk and starts LauncherActivity. checkForUpdate writes the version.json the check
 * reads, clicks the entry and returns the first dialog that appears. The tests then follow the
 * prompt's text, the confirm button, the download and the install intent, or the failure toasts. A
 * versionName of 1.0.0 gives the "already latest" text, while 1.0.1, 1.1.0 and 2.0 give a prompt.
 * One test swaps the server for a raw socket that sends a cut-off answer.
 */
package com.chinamobile.qt.partybuidmeeting;

import static com.chinamobile.qt.partybuidmeeting.HostTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.chinamobile.qt.partybuidmeeting.standin.HostServer;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The launcher's "检查更新" asks the version server, prompts, downloads the APK and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Arbitrary bytes, only ever compared byte for byte with the downloaded file.
     */
    private static final byte[] APK = "PK apk bytes".getBytes(StandardCharsets.UTF_8);
    private HostServer server;
    private LauncherActivity launcher;

    @Before
    public void setUp() throws Exception {
        server = HostTests.startServer();
        server.files.put("/files/app.apk", APK);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Needs setUp to have run, because it reads the host address from launcher and clicks
     * launcher's entry.
     */
    private Dialog checkForUpdate(String versionName, boolean isForce) throws Exception {
        // filePath points back at this same server's files/app.apk, so a confirmed update
        // downloads APK, or fails once that entry has been removed.
        String json = "{\"android\":{\"versionName\":\"" + versionName + "\",\"isForce\":" + isForce
                + ",\"releaseNote\":\"\",\"filePath\":\"" + launcher.getString(R.string.setting_host_server) + "files/app.apk\"}}";
        server.files.put("/appdownload/android/saasapp/version/version.json", json.getBytes(StandardCharsets.UTF_8));
        launcher.findViewById(R.id.launcher_update).performClick();
        // Waits for any dialog and returns the latest one, which at this point is the update
        // prompt.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // With install permission granted, a confirm leads straight to the download and the
        // install intent.
        shadowOf(launcher.getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog prompt = checkForUpdate("1.1.0", false);
        assertEquals("检测到新版本1.1.0，是否更新？", content(prompt));
        assertEquals("立即更新", ((TextView) prompt.findViewById(R.id.btn_confirm)).getText().toString());

        prompt.findViewById(R.id.btn_confirm).performClick();
        // The download runs off the main thread, so the test waits until an activity start has
        // been recorded.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent install = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK is saved as app_release.apk in the app's files folder and handed to the
        // installer as a content URI, not as a file path.
        assertEquals("content://com.zhongyizhihui.dangjianyun.release.file.path.share/files/app_release.apk",
                install.getData().toString());
        assertArrayEquals(APK, Files.readAllBytes(new File(launcher.getFilesDir(), "app_release.apk").toPath()));
    }

    @Test
    public void failedCheckAndDownloadAreReportedAndNothingIsInstalled() throws Exception {
        // No version.json has been served yet, so this first check fails.
        launcher.findViewById(R.id.launcher_update).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());

        // With the APK gone, confirming starts a download that fails. No install activity may then
        // be started.
        server.files.remove("/files/app.apk");
        shadowOf(launcher.getPackageManager()).setCanRequestPackageInstalls(true);
        checkForUpdate("1.1.0", false).findViewById(R.id.btn_confirm).performClick();
        // The first toast is still recorded, so the wait is for a second toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void checkDroppedWhileReadingTheAnswerIsReportedAsFailed() throws Exception {
        // The host server is stopped so that a plain socket can listen on the same host and port.
        server.stop();
        URI uri = URI.create(launcher.getString(R.string.setting_host_server));
        try (ServerSocket versionServer = new ServerSocket(uri.getPort(), 1, InetAddress.getByName(uri.getHost()))) {
            new Thread(() -> {
                try (Socket client = versionServer.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // The request headers are read up to the blank line before anything is sent
                    // back.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The header promises 100 bytes, but only 11 arrive before try-with-resources
                    // closes the socket. The check therefore fails while it is reading the body.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"android\":".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            launcher.findViewById(R.id.launcher_update).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // A body cut off mid-read is reported with the same text as a check that got no answer
            // at all.
            assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sameVersionIsAlreadyLatest() throws Exception {
        assertEquals("已是最新版本", content(checkForUpdate("1.0.0", false)));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        Dialog prompt = checkForUpdate("2.0", true);
        assertEquals("检测到新版本2.0，是否更新？", content(prompt));
        // A forced update's prompt cannot be cancelled.
        assertFalse(shadowOf(prompt).isCancelable());
    }

    @Test
    public void refusedInstallPermissionClosesTheApp() throws Exception {
        // With install permission refused, confirming leads to a further AlertDialog instead of
        // the install.
        shadowOf(launcher.getPackageManager()).setCanRequestPackageInstalls(false);
        checkForUpdate("1.0.1", false).findViewById(R.id.btn_confirm).performClick();
        // Waits until the latest dialog is no longer a ProgressDialog, meaning the next dialog has
        // replaced it.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button click's work is posted to the main looper, and running the looper lets the
        // launcher reach finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }
}
