package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.scanner.ApiManager;
import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.DataManager2;
import app.scanner.EditParams;
import app.scanner.FileUtils;
import app.scanner.LoginInfo;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScannerSdkHelper;

import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.TaskCreateLabelActivity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.standin.ScannerServer;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.google.gson.Gson;
import com.intsig.scanner.ScannerSDK;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The scanner's task screens (S1-S9) as a user reaches them, behind the licence check, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
    private ScannerServer server;

    /**
     * The server stand-in at setting_scanner_server, and the state a passed licence check leaves (the
     * stand-in hands out no engine key): the host's credentials and a ticket of the stand-in's sign-in
     * stored, init done.
     */
    @Before
    public void signIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = ScannerServer.start(app.getString(R.string.setting_scanner_server));
        FileUtils.appContext = app;
        AppUtils.appId = app.getString(R.string.setting_scanner_app_id);
        AppUtils.appKey = app.getString(R.string.setting_scanner_app_key);
        AppUtils.sMapUid = app.getString(R.string.setting_scanner_smap_uid);
        FileUtils.putPreference("appIdKey", AppUtils.appId);
        FileUtils.putPreference("appKeyKey", AppUtils.appKey);
        FileUtils.putPreference("sMapUidKey", AppUtils.sMapUid);
        FileUtils.putPreference("userTypeKey", "1");
        String answer = ApiManager.buildSignedRequest(AppUtils.appId, AppUtils.appKey, 1, AppUtils.sMapUid).execute().body().string();
        LoginInfo login = new Gson().fromJson(new JSONObject(answer).getString("result"), LoginInfo.class);
        AppUtils.setTicket(login.getTicket());
        AppUtils.setUserId(login.getUserId());
        CloudScannerInit.setInitDone(true);
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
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

    /** The scanner home as the launcher's scanner entry opens it. */
    private static CloudScannerMainActivity openHome() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_scanner).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(CloudScannerMainActivity.class, open).setup().get();
    }

    /** Lays the list out on a phone-sized screen and returns the item view at position. */
    private static View itemAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** S1: the launcher's scanner entry opens the home list; the saved task is listed and a tap on it opens its preview. */
    @Test
    public void homeListsTasksAndOpensThePreview() throws Exception {
        saveTask("L1", "会议纪要");
        CloudScannerMainActivity home = openHome();
        waitFor(() -> home.adapter.data.size() == 1);
        itemAt(home.recyclerView, 0).findViewById(R.id.cl_scanner_layout).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ScannerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("L1", ((ScanFileRecord) preview.getExtras().getSerializable("entity")).getLocal_id());
    }

    /** S2: the home's "more features" tile opens the hub; its "扫书籍" tile opens the camera in book mode (index 7). */
    @Test
    public void featureHubOpensTheCameraInBookMode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CloudScannerMainActivity home = openHome();
        home.findViewById(R.id.cl_feature_list).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        CloudScannerFeatureListActivity hub = Robolectric.buildActivity(CloudScannerFeatureListActivity.class, open).setup().get();
        View book = itemAt(hub.findViewById(R.id.rvFeatureList), 2);
        assertEquals("扫书籍", ((TextView) book.findViewById(R.id.tvName)).getText().toString());
        book.performClick();
        Intent camera = shadowOf(hub).getNextStartedActivity();
        assertEquals(ScannerDocumentActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(7, camera.getIntExtra("index", -1));
    }

    /**
     * The camera screen as the home's document tile opens it, with the state a passed image-engine
     * licence leaves, and its preview surface up.
     */
    private static ScannerDocumentActivity openCamera(CloudScannerMainActivity home) throws Exception {
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        home.findViewById(R.id.cl_document).performClick();
        ScannerDocumentActivity camera = Robolectric.buildActivity(ScannerDocumentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SurfaceView surface = (SurfaceView) camera.cameraView.getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        waitFor(() -> camera.cameraView.camera != null);
        return camera;
    }

    /** S3: the home's document tile opens the camera; a shot is kept as a page of the task and the review screen opens with it. */
    @Test
    public void cameraShotOpensTheReviewWithThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerDocumentActivity camera = openCamera(openHome());
        camera.findViewById(R.id.take_photo_id).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent review = shadowOf(camera).getNextStartedActivity();
        assertEquals(ScannerSortOperationActivity.class.getName(), review.getComponent().getClassName());
        EditParams task = (EditParams) review.getSerializableExtra("data");
        assertEquals(1, task.getList().size());
        assertTrue(new File(task.getList().get(0).getOriginPath()).isFile());
    }

    /** S4: the review screen after a shot trims the page; "完成" leads through the label step to the preview, which saves the task with its page. */
    @Test
    public void reviewFinishSavesTheTaskWithItsPages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerDocumentActivity camera = openCamera(openHome());
        camera.findViewById(R.id.take_photo_id).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        ScannerSortOperationActivity review = Robolectric.buildActivity(ScannerSortOperationActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        waitFor(() -> review.operationData.getList().get(0).getTrimPath() != null && new File(review.operationData.getList().get(0).getTrimPath()).isFile());
        review.findViewById(R.id.tv_crop_finish).performClick();
        waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        Intent labels = shadowOf(review).getNextStartedActivity();
        assertEquals(TaskCreateLabelActivity.class.getName(), labels.getComponent().getClassName());
        TaskCreateLabelActivity labelStep = Robolectric.buildActivity(TaskCreateLabelActivity.class, labels).setup().get();
        ((EditText) labelStep.findViewById(R.id.tv_task_name_edit)).setText("合同扫描");
        labelStep.findViewById(R.id.tv_finish_create_task).performClick();
        Intent preview = shadowOf(labelStep).getNextStartedActivity();
        assertEquals(ScannerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(ScannerPreviewActivity.class, preview).setup();
        waitFor(() -> !DataManager2.getScannerResultsByName("合同扫描").isEmpty());
        ScanFileRecord saved = DataManager2.getScannerResultsByName("合同扫描").get(0);
        waitFor(() -> DataManager2.getBitmapsForScanner(saved).size() == 1);
    }
}
