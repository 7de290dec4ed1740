package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.DataManager2;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.standin.ScannerServer;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The scanner's task screens (S1-S9) as a user reaches them, behind the licence check, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
    private ScannerServer server;

    @Before
    public void signIn() throws Exception {
        server = ScannerStandIn.start();
        ScannerStandIn.passLicence();
    }

    @After
    public void stopServer() {
        server.stop();
        CloudScannerInit.setInitDone(false);
    }

    /** A local document task (type 1) with one page on disk. */
    private static ScanFileRecord saveTask(String localId, String name) throws Exception {
        ScanFileRecord task = new ScanFileRecord();
        task.setUser(AppUtils.loadUserId());
        task.setLocal_id(localId);
        task.setName(name);
        task.setType(1);
        task.setDate("2026-12-16 09:00:00");
        task.setEditAble(true);
        DataManager2.session.scannerResultDao.insert(task);
        File enhance = new File(AppConfig.scanDir + localId + "/enhance/p1.jpg");
        enhance.getParentFile().mkdirs();
        Files.write(enhance.toPath(), new byte[]{1, 2, 3});
        ScanImage image = new ScanImage();
        image.setUser(AppUtils.loadUserId());
        image.setTaskId(localId);
        image.setLocalId(localId + "-1");
        image.setSortNum(1);
        image.setEnhancePath(enhance.getAbsolutePath());
        DataManager2.saveBitmap(image);
        return task;
    }

    /** S1: the launcher's scanner entry opens the home list; the saved task is listed and a tap on it opens its preview. */
    @Test
    public void homeListsTasksAndOpensThePreview() throws Exception {
        saveTask("L1", "会议纪要");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_scanner).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        CloudScannerMainActivity home = Robolectric.buildActivity(CloudScannerMainActivity.class, open).setup().get();
        ScannerStandIn.waitFor(() -> home.adapter.data.size() == 1);
        RecyclerView list = home.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.cl_scanner_layout).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ScannerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("L1", ((ScanFileRecord) preview.getExtras().getSerializable("entity")).getLocal_id());
    }
}
