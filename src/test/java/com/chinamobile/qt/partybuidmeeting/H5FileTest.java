/*
 * Drives the "android" JavaScript bridge of WebViewActivity directly against a local host server.
 * setUp starts the server at setting_host_server, opens pages/meeting.html and takes the bridge
 * object out of the WebView. Each test puts bytes (or nothing) at a path on the server, calls
 * downloadFile or saveImage with a URL and a file name, and then waits for the resulting toast.
 * HostTests.waitFor runs the main looper while it waits. tearDown stops the server that setUp
 * started.
 */
package com.chinamobile.qt.partybuidmeeting;

import static com.chinamobile.qt.partybuidmeeting.HostTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The web page saves a file to the public Documents folder, or an image to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5FileTest {
    /**
     * Serves whatever bytes a test puts in its files map, keyed by request path such as
     * "/files/minutes.pdf".
     */
    private HostServer server;
    private WebViewActivity activity;
    /**
     * The object registered under "android". The tests call its methods directly, as page script
     * would, without running any script.
     */
    private WebViewActivity.H5Bridge page;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HostTests.startServer();
        // Every URL here is this base plus a path without a leading slash, for example
        // "files/minutes.pdf". For that URL to reach the server's "/files/minutes.pdf" entry, the
        // base must end in a slash.
        base = RuntimeEnvironment.getApplication().getString(R.string.setting_host_server);
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.EXTRA_URL, base + "pages/meeting.html")).setup().get();
        // The cast only holds if the activity registered an H5Bridge under that name.
        page = (WebViewActivity.H5Bridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fileIsSavedToDocumentsAndTraversalRefused() throws Exception {
        byte[] minutes = "会议纪要".getBytes(StandardCharsets.UTF_8);
        server.files.put("/files/minutes.pdf", minutes);
        // The Documents folder is made up front in this test's fresh external storage, so the
        // expected path below exists to compare against.
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();

        page.downloadFile(base + "files/minutes.pdf", "minutes.pdf");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        File saved = new File(documents, "minutes.pdf");
        // A successful download reports the absolute path of the saved file in its toast.
        assertEquals("文件下载成功，已保存至：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(minutes, Files.readAllBytes(saved.toPath()));

        // "../minutes.pdf" would resolve to a file beside Documents rather than inside it. The
        // call must fail, and nothing may appear in the parent folder.
        page.downloadFile(base + "files/minutes.pdf", "../minutes.pdf");
        // The first toast is still the latest one, so the wait counts toasts instead of testing
        // for a non-null text.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(documents.getParentFile(), "minutes.pdf").exists());
    }

    @Test
    public void missingFileOrImageIsReportedAndNothingSaved() throws Exception {
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();
        // The server has no entry at files/absent.pdf. A failed download shows a toast and leaves
        // no partial file.
        page.downloadFile(base + "files/absent.pdf", "absent.pdf");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(documents, "absent.pdf").exists());

        page.saveImage(base + "files/absent.png", "absent.png");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // A failed image save reports a different text from a failed file download.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageIsSavedToGallery() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40×30 PNG is encoded in memory, so its bytes can be decoded again after the
        // gallery save.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("/files/photo.png", png.toByteArray());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Robolectric's resolver hands this stream to whoever opens the image row with id 1, the
        // id the first insert receives. Whatever the bridge writes for the image is therefore
        // captured in memory.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);

        page.saveImage(base + "files/photo.png", "photo.png");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片下载成功，已保存至系统相册", ShadowToast.getTextOfLatestToast());
        // The row inserted into the gallery must declare the image as PNG.
        assertEquals("image/png", resolver.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.MIME_TYPE));
        Bitmap stored = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertEquals(40, stored.getWidth());
        // 0x89 is the first byte of the PNG signature, so the bytes written to the gallery are PNG
        // data.
        assertEquals((byte) 0x89, gallery.toByteArray()[0]);
    }
}
