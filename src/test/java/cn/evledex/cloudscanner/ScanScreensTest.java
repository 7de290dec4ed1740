package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.ApiManager;
import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.CameraStandIn;
import app.scanner.DataManager2;
import app.scanner.EditParams;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanInfo;
import app.scanner.ScanRecordHelper;
import app.scanner.ScanTaskInfo;
import app.scanner.ScannerSdkHelper;
import app.scanner.SinglePreviewFragment;

import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.CloudScannerSearchActivity;
import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;
import cn.evledex.cloudscanner.homepage.PdfRecordListActivity;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;
import cn.evledex.cloudscanner.homepage.SinglePreviewActivity;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.SingleCropActivity;
import cn.evledex.cloudscanner.homepage.SingleEnhanceActivity;
import cn.evledex.cloudscanner.homepage.TaskCreateLabelActivity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.cloudscanner.homepage.ScannerIdentityActivity;
import cn.evledex.imageselector.ImageSelector;
import cn.evledex.imageselector.ImageSelectorActivity;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.intsig.scanner.ScannerSDK;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The scanner's task screens as a user reaches them, behind the licence check, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest extends ScannerStandIn {

    @Before
    public void emptyDatabase() {
        deleteRows();
    }

    /** The shared statics (rows of the one database, engine state) left as a fresh start has them, once the sync has ended. */
    @After
    public void resetEngineAndRows() throws Exception {
        endSync();
        ScannerSdkHelper.sdkInstance = null;
        ScannerSdkHelper.initCode = -1;
        System.clearProperty(CameraStandIn.PICTURE);
        deleteRows();
    }

    /** A local task of the given type with its pages on disk (300x400 JPEGs: original, trimmed and enhanced). */
    private static ScanFileRecord saveTask(String localId, String name, int type, int pages) throws Exception {
        ScanFileRecord task = new ScanFileRecord();
        task.setUser(AppUtils.loadUserId());
        task.setLocal_id(localId);
        task.setName(name);
        task.setType(type);
        task.setNum(pages);
        task.setDate("2026-12-16 09:00:00");
        task.setEditAble(true);
        DataManager2.session.scannerResultDao.insert(task);
        for (int i = 0; i < pages; i++) {
            ScanImage image = new ScanImage();
            image.setUser(AppUtils.loadUserId());
            image.setTaskId(localId);
            image.setLocalId(localId + "-" + i);
            image.setSortNum(i);
            image.setIndex(i);
            image.setOriginPath(ScreensFixtures.page(localId + "o" + i, Color.GRAY, 300, 400).getAbsolutePath());
            image.setTrimPath(ScreensFixtures.page(localId + "t" + i, Color.GRAY, 300, 400).getAbsolutePath());
            image.setEnhancePath(ScreensFixtures.page(localId + "e" + i, Color.WHITE, 300, 400).getAbsolutePath());
            DataManager2.saveBitmap(image);
        }
        return task;
    }

    private static ScanFileRecord saveTask(String localId, String name) throws Exception {
        return saveTask(localId, name, 1, 1);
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

    /** Lays the list out and returns the first item view that holds a view with the given id. */
    private static View itemWith(RecyclerView list, int id) {
        itemAt(list, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(id) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no item with view " + id);
    }

    /**
     * The launcher's scanner entry opens the home list; the saved task is listed, its row's
     * share offers the export choices, and a tap on it opens its preview.
     */
    @Test
    public void homeListsTasksAndOpensThePreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveTask("L1", "会议纪要");
        CloudScannerMainActivity home = openHome();
        ScannerStandIn.waitFor(() -> home.adapter.data.size() == 1);
        itemAt(home.recyclerView, 0).findViewById(R.id.iv_scanner_share).performClick();
        assertTrue(home.exportChooserDialog.isShowing());
        itemAt(home.recyclerView, 0).findViewById(R.id.cl_scanner_layout).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ScannerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("L1", ((ScanFileRecord) preview.getExtras().getSerializable("entity")).getLocal_id());
    }

    /** The home's "more features" tile opens the hub; its "扫书籍" tile opens the camera in book mode (index 7). */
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

    /** The hub's card tiles ask for the camera first: the hub stays open for the prompt, and once it is granted the card scanner opens and the hub closes. */
    @Test
    public void featureHubCardTileOpensTheScannerOnceTheCameraIsGranted() {
        CloudScannerFeatureListActivity hub = openHub();
        tapTile(hub, "扫银行卡");
        assertFalse(hub.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_next).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(hub).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        hub.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(hub).getNextStartedActivity();
        assertEquals(ScannerIdentityActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    /**
     * The camera screen as the home's document tile opens it, with the state a passed image-engine
     * licence leaves, and its preview surface up; the camera stand-in's picture is a 640x480 file.
     */
    private static ScannerDocumentActivity openCamera(CloudScannerMainActivity home) throws Exception {
        System.setProperty(CameraStandIn.PICTURE, ScreensFixtures.page("picture", Color.WHITE, 640, 480).getAbsolutePath());
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        home.findViewById(R.id.cl_document).performClick();
        ScannerDocumentActivity camera = Robolectric.buildActivity(ScannerDocumentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SurfaceView surface = (SurfaceView) camera.cameraView.getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        ScannerStandIn.waitFor(() -> camera.cameraView.camera != null);
        return camera;
    }

    /** The home's document tile opens the camera; a shot is kept as a page of the task and the review screen opens with it. */
    @Test
    public void cameraShotOpensTheReviewWithThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerDocumentActivity camera = openCamera(openHome());
        camera.findViewById(R.id.take_photo_id).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent review = shadowOf(camera).getNextStartedActivity();
        assertEquals(ScannerSortOperationActivity.class.getName(), review.getComponent().getClassName());
        EditParams task = (EditParams) review.getSerializableExtra("data");
        assertEquals(1, task.getList().size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(task.getList().get(0).getOriginPath(), size);
        assertEquals(640 * 480, size.outWidth * size.outHeight);
    }

    /** The review screen after one camera shot, once it has trimmed the page. */
    private static ScannerSortOperationActivity reviewAfterShot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerDocumentActivity camera = openCamera(openHome());
        camera.findViewById(R.id.take_photo_id).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        ScannerSortOperationActivity review = Robolectric.buildActivity(ScannerSortOperationActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> review.operationData.getList().get(0).getTrimPath() != null && new File(review.operationData.getList().get(0).getTrimPath()).isFile());
        return review;
    }

    /** The review screen after a shot trims the page; "完成" leads through the label step to the preview, which saves the task with its page. */
    @Test
    public void reviewFinishSavesTheTaskWithItsPages() throws Exception {
        ScannerSortOperationActivity review = reviewAfterShot();
        review.findViewById(R.id.tv_crop_finish).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        Intent labels = shadowOf(review).getNextStartedActivity();
        assertEquals(TaskCreateLabelActivity.class.getName(), labels.getComponent().getClassName());
        TaskCreateLabelActivity labelStep = Robolectric.buildActivity(TaskCreateLabelActivity.class, labels).setup().get();
        ((EditText) labelStep.findViewById(R.id.tv_task_name_edit)).setText("合同扫描");
        labelStep.findViewById(R.id.tv_finish_create_task).performClick();
        Intent preview = shadowOf(labelStep).getNextStartedActivity();
        assertEquals(ScannerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(ScannerPreviewActivity.class, preview).setup();
        ScannerStandIn.waitFor(() -> !DataManager2.getScannerResultsByName("合同扫描").isEmpty());
        ScanFileRecord saved = DataManager2.getScannerResultsByName("合同扫描").get(0);
        ScannerStandIn.waitFor(() -> DataManager2.getBitmapsForScanner(saved).size() == 1);
    }

    /** A name pasted into the label step keeps its allowed characters and loses the others. */
    @Test
    public void pastedTaskNameKeepsOnlyAllowedCharacters() throws Exception {
        Intent labels = new Intent().putExtra("entity", new EditParams(1, EditParams.DealType.NEW_TASK));
        EditText name = Robolectric.buildActivity(TaskCreateLabelActivity.class, labels).setup().get().findViewById(R.id.tv_task_name_edit);
        name.getText().clear();
        name.getText().append("合同/扫描 2026!");
        assertEquals("合同扫描2026", name.getText().toString());
    }

    /**
     * The review's crop item opens the crop screen on the page; finishing the crop writes the
     * trimmed page with its bounds and opens the enhance step. Cropped again (its paths are now the
     * crop copies), the page keeps its picture.
     */
    @Test
    public void cropWritesTheTrimmedPageAndOpensEnhance() throws Exception {
        ScannerSortOperationActivity review = reviewAfterShot();
        itemWith(review.recyclerView, R.id.iv_crop).findViewById(R.id.iv_crop).performClick();
        Intent open = shadowOf(review).getNextStartedActivity();
        assertEquals(SingleCropActivity.class.getName(), open.getComponent().getClassName());
        SingleCropActivity crop = Robolectric.buildActivity(SingleCropActivity.class, open).setup().get();
        ScannerStandIn.waitFor(() -> crop.initialized && crop.imageEditView.isCanTrim(crop.contextId));
        ScanImage page = crop.editParams.getBean();
        new File(page.getTrimPath()).delete();
        crop.findViewById(R.id.tv_crop_finish).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        assertEquals(SingleEnhanceActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(page.getTrimPath()).isFile());
        assertNotNull(page.getViewCropBounds());
        Robolectric.buildActivity(SingleCropActivity.class, new Intent().putExtra("data", crop.editParams)).setup();
        assertTrue(new File(page.getOriginPath()).length() > 0);
    }

    /** The review's replace item opens the replace camera; its shot becomes the new page, stored under the task, and the crop screen opens on it. */
    @Test
    public void replaceCameraShotReplacesThePage() throws Exception {
        ScannerSortOperationActivity review = reviewAfterShot();
        String oldPage = review.operationData.getList().get(0).getLocalId();
        review.moreButton.performClick();
        review.operationBar.getChildAt(0).performClick();
        Intent open = shadowOf(review).getNextStartedActivity();
        assertEquals(ScannerReplaceActivity.class.getName(), open.getComponent().getClassName());
        ScannerReplaceActivity replace = Robolectric.buildActivity(ScannerReplaceActivity.class, open).setup().get();
        shadowOf((SurfaceView) replace.cameraView.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        ScannerStandIn.waitFor(() -> replace.cameraView.camera != null);
        replace.findViewById(R.id.take_photo_id).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(replace).peekNextStartedActivity() != null);
        Intent crop = shadowOf(replace).getNextStartedActivity();
        assertEquals(SingleCropActivity.class.getName(), crop.getComponent().getClassName());
        ScanImage page = ((EditParams) crop.getSerializableExtra("data")).getBean();
        assertNotEquals(oldPage, page.getLocalId());
        assertTrue(new File(page.getOriginPath()).isFile());
        assertTrue(new File(page.getEnhancePath()).isFile());
    }

    /** Replacing pages from the album: two pages of a task, each replaced in the page viewer by an album picture, keep their own picture. */
    @Test
    public void albumPicturesReplaceTheirOwnPages() throws Exception {
        ScanFileRecord task = saveTask("1001", "会议纪要", 1, 2);
        ArrayList<ScanImage> pages = new ArrayList<>(DataManager2.getBitmapsForScanner(task));
        for (int i = 0; i < 2; i++) {
            EditParams params = new EditParams(1, 1, EditParams.DealType.REPLACE_PHOTO);
            params.setTask(task);
            params.setList(pages);
            params.setPosition(i);
            params.setBean(pages.get(i));
            ScannerReplaceActivity replace = Robolectric.buildActivity(ScannerReplaceActivity.class, new Intent().putExtra("data", params)).setup().get();
            ArrayList<String> album = new ArrayList<>();
            album.add(ScreensFixtures.page("album" + i, Color.WHITE, 200 + 50 * i, 400).getAbsolutePath());
            replace.onActivityResult(273, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_PATHS, album));
            ScannerStandIn.waitFor(() -> shadowOf(replace).peekNextStartedActivity() != null);
            pages.set(i, ((EditParams) shadowOf(replace).getNextStartedActivity().getSerializableExtra("data")).getBean());
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pages.get(0).getOriginPath(), size);
        assertEquals(200, size.outWidth);
    }

    /** On the enhance step, 旋转 tapped before the filter pictures are made (the engine's init refused them) leaves the screen open. */
    @Test
    public void enhanceRotateBeforeTheFiltersIsIgnored() throws Exception {
        EditParams params = new EditParams(1, EditParams.DealType.NEW_TASK);
        params.setBean(DataManager2.getBitmapsForScanner(saveTask("L1", "会议纪要")).get(0));
        SingleEnhanceActivity enhance = Robolectric.buildActivity(SingleEnhanceActivity.class, new Intent().putExtra("data", params)).setup().get();
        enhance.findViewById(R.id.ll_rotate_left).performClick();
        assertEquals(360, enhance.rotation);
    }

    /** Search: the search screen lists the passed tasks whose name holds the typed text; a blank query empties the list and shows the empty view. */
    @Test
    public void searchFiltersTheTasksByName() throws Exception {
        ArrayList<ScanFileRecord> tasks = new ArrayList<>();
        tasks.add(saveTask("L1", "会议纪要"));
        tasks.add(saveTask("L2", "合同扫描"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudScannerSearchActivity.class).putExtra("ScannerList", tasks);
        CloudScannerSearchActivity search = Robolectric.buildActivity(CloudScannerSearchActivity.class, open).setup().get();
        search.searchInput.setText("合同");
        assertEquals(1, search.adapter.data.size());
        assertEquals("L2", search.adapter.data.get(0).getLocal_id());
        assertEquals(View.GONE, search.emptyView.getVisibility());
        search.findViewById(R.id.iv_search_del).performClick();
        assertTrue(search.adapter.data.isEmpty());
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
    }

    /** Taps the item with the title on the bar, or in the sheet that its "更多" opens. */
    private static void tapOperation(OperationBarView bar, String title) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (title.contentEquals(((TextView) bar.getChildAt(i).findViewById(R.id.text)).getText())) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        LinearLayout rows = bar.dialog.contentLayout;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.text);
            if (text != null && title.contentEquals(text.getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no operation " + title);
    }

    /** The preview of the saved task as a tap on its home row opens it, its pages listed. */
    private static ScannerPreviewActivity openPreview(ScanFileRecord task) throws Exception {
        CloudScannerMainActivity home = openHome();
        ScannerStandIn.waitFor(() -> home.adapter.data.size() == 1);
        itemAt(home.recyclerView, 0).findViewById(R.id.cl_scanner_layout).performClick();
        ScannerPreviewActivity preview = Robolectric.buildActivity(ScannerPreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> preview.photoAdapter.data.size() == task.getNum() + 1);
        return preview;
    }

    /**
     * The preview's 添加 tile opens the camera to add pages to the task; the shot, finished
     * on the review, goes to the open preview (one preview in the task) and joins the scan.
     */
    @Test
    public void addTileAddsTheShotToTheOpenScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty(CameraStandIn.PICTURE, ScreensFixtures.page("picture", Color.WHITE, 640, 480).getAbsolutePath());
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        ScanFileRecord task = saveTask("1001", "会议纪要");
        ScannerPreviewActivity preview = openPreview(task);
        itemAt(preview.photoList, 0).findViewById(R.id.iv_add_photo).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditParams.DealType.ADD_PHOTO, ((EditParams) open.getSerializableExtra("data")).getDealType());
        ScannerReplaceActivity camera = Robolectric.buildActivity(ScannerReplaceActivity.class, open).setup().get();
        shadowOf((SurfaceView) camera.cameraView.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        ScannerStandIn.waitFor(() -> camera.cameraView.camera != null);
        camera.findViewById(R.id.take_photo_id).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        ScannerSortOperationActivity review = Robolectric.buildActivity(ScannerSortOperationActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> review.operationData.getList().get(0).getTrimPath() != null && new File(review.operationData.getList().get(0).getTrimPath()).isFile());
        review.findViewById(R.id.tv_crop_finish).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        Intent back = shadowOf(review).getNextStartedActivity();
        // Android hands a singleTask activity's intent to the open instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, preview.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        preview.onNewIntent(back);
        ScannerStandIn.waitFor(() -> DataManager2.getBitmapsForScanner(task).size() == 2 && preview.photoAdapter.data.size() == 3);
    }

    /**
     * A page of a server scan that the server has replaced (its size changed there) loses its
     * old files when the scan's preview opens, and the new picture is downloaded.
     */
    @Test
    public void pageReplacedOnTheServerIsDownloadedAgain() throws Exception {
        MediaType json = MediaType.parse("application/json");
        ScanTaskInfo scan = new ScanTaskInfo("other-device-1", "外出登记", 1, 0, "1", "2026-12-16 09:00:00", new ArrayList<>());
        long id = ApiManager.getApi().saveScanTask(RequestBody.create(json, ApiManager.toJson2(scan))).execute().body().getResult();
        ScanInfo file = new ScanInfo(id, "1", "0", "0", "-1", 1, "2026-12-16 09:00:00");
        ApiManager.getApi().saveScanFiles(RequestBody.create(json, ApiManager.toJson2(List.of(file)))).execute();
        long fileId = server.files.keySet().iterator().next();
        byte[] picture = Files.readAllBytes(ScreensFixtures.page("replaced", Color.BLUE, 200, 300).toPath());
        server.images.put(fileId, picture);
        server.files.get(fileId).addProperty("size", picture.length);
        // The scan as this device keeps it: its page downloaded with the server's earlier size.
        ScanFileRecord task = saveTask(String.valueOf(id), "外出登记");
        task.setTask_id(String.valueOf(id));
        task.setEditAble(false);
        DataManager2.session.scannerResultDao.update(task);
        ScanImage page = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getTask_id()).get(0);
        page.setPicId(fileId);
        page.setPic_size(1);
        page.setDownload(true);
        DataManager2.updateBitmap(page);
        String[] oldFiles = {page.getOriginPath(), page.getTrimPath(), page.getEnhancePath()};
        openPreview(task);
        File downloaded = new File(AppConfig.cacheDir + id + "/enhance/" + fileId + ".jpg");
        ScannerStandIn.waitFor(() -> downloaded.length() == picture.length);
        for (String old : oldFiles) {
            assertFalse(new File(old).exists());
        }
    }

    /** The home's choose icon opens the choose screen; two rows ticked and 删除 confirmed flag both tasks deleted. */
    @Test
    public void chooseScreenDeletesTheTickedRows() throws Exception {
        saveTask("L1", "会议纪要");
        saveTask("L2", "合同扫描");
        saveTask("L3", "发票");
        CloudScannerMainActivity home = openHome();
        ScannerStandIn.waitFor(() -> home.adapter.data.size() == 3);
        home.findViewById(R.id.scanner_choose).performClick();
        ScannerMultiChooseActivity choose = Robolectric.buildActivity(ScannerMultiChooseActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        itemAt(choose.recyclerView, 0).performClick();
        itemAt(choose.recyclerView, 2).performClick();
        assertEquals("已选2项", ((TextView) choose.findViewById(R.id.tvTitle)).getText().toString());
        tapOperation(choose.operationBar, choose.getString(R.string.scanner_del));
        // The list is laid out after the ticks before the rows leave it off the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        choose.deleteConfirmDialog.confirmButton.performClick();
        ScannerStandIn.waitFor(() -> choose.items.size() == 1);
        assertEquals(2, DataManager2.session.scannerResultDao.loadAll().stream().filter(ScanFileRecord::isDeleted).count());
    }

    /**
     * The viewer's crop, finished through the enhance step, stores the page with its new files
     * (the crop's copies) and leaves them in place.
     */
    @Test
    public void pageCroppedFromTheViewerKeepsItsFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        ScanFileRecord task = saveTask("1001", "会议纪要");
        ScanImage shot = DataManager2.getBitmapsForScanner(task).get(0);
        shot.setViewCropBounds(ScanRecordHelper.joinFloats(new float[]{20, 20, 280, 20, 280, 380, 20, 380}));
        DataManager2.updateBitmap(shot);
        ScannerPreviewActivity preview = openPreview(task);
        itemAt(preview.photoList, 1).findViewById(R.id.iv_photo).performClick();
        SinglePreviewActivity viewer = Robolectric.buildActivity(SinglePreviewActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tapOperation(((SinglePreviewFragment) viewer.fragments.get(0)).operationBar, viewer.getString(R.string.cls_crop));
        SingleCropActivity crop = Robolectric.buildActivity(SingleCropActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> crop.initialized && crop.imageEditView.isCanTrim(crop.contextId));
        crop.findViewById(R.id.tv_crop_finish).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        SingleEnhanceActivity enhance = Robolectric.buildActivity(SingleEnhanceActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> enhance.enhanceReady);
        enhance.findViewById(R.id.tv_crop_finish).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(enhance).peekNextStartedActivity() != null);
        ScanImage page = DataManager2.getBitmapsForScanner(task).get(0);
        assertTrue(page.getEnhancePath().contains("crop_temp"));
        for (String path : new String[]{page.getOriginPath(), page.getTrimPath(), page.getEnhancePath()}) {
            assertTrue(new File(path).length() > 0);
        }
    }

    /** A home row opens the task's preview; its "PDF" item opens the task's PDF records. */
    @Test
    public void previewPdfItemOpensTheTasksPdfRecords() throws Exception {
        ScannerPreviewActivity preview = openPreview(saveTask("L1", "会议纪要"));
        tapOperation(preview.operationBar, preview.getString(R.string.cls_scanner_pdf_record));
        Intent records = shadowOf(preview).getNextStartedActivity();
        assertEquals(PdfRecordListActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("L1", records.getStringExtra("localId"));
    }

    /** The preview on a task with no pages left: the preview closes at once, and leaving it stops cleanly. */
    @Test
    public void previewOfATaskWithoutPagesClosesAndStops() throws Exception {
        saveTask("L1", "会议纪要", 1, 0);
        CloudScannerMainActivity home = openHome();
        ScannerStandIn.waitFor(() -> home.adapter.data.size() == 1);
        itemAt(home.recyclerView, 0).findViewById(R.id.cl_scanner_layout).performClick();
        ActivityController<ScannerPreviewActivity> preview = Robolectric.buildActivity(ScannerPreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertTrue(preview.get().isFinishing());
        preview.pause().stop();
    }

    /** The preview's "选择" opens the batch screen; a picked page turned by "旋转" is written turned a quarter. */
    @Test
    public void batchRotateTurnsThePickedPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        ScannerPreviewActivity preview = openPreview(saveTask("L1", "会议纪要", 1, 2));
        tapOperation(preview.operationBar, preview.getString(R.string.scanner_choose));
        ScannerBatActivity batch = Robolectric.buildActivity(ScannerBatActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> batch.isLoading);
        itemAt(batch.photoList, 1).findViewById(R.id.iv_photo).performClick();
        assertEquals(1, batch.getSelectedCount());
        tapOperation(batch.operationBar, batch.getString(R.string.cls_rotate));
        ScannerStandIn.waitFor(() -> batch.processing);
        ScannerStandIn.waitFor(() -> !batch.processing);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(batch.photos.get(1).getEnhancePath(), size);
        assertEquals(400, size.outWidth);
        BitmapFactory.decodeFile(batch.photos.get(0).getEnhancePath(), size);
        assertEquals(300, size.outWidth);
    }

    /** A tap on a page of the preview opens the page viewer; "删除" confirmed flags that page deleted and leaves the task one page. */
    @Test
    public void pageViewerDeletesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerPreviewActivity preview = openPreview(saveTask("L1", "会议纪要", 1, 2));
        itemAt(preview.photoList, 1).findViewById(R.id.iv_photo).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(SinglePreviewActivity.class.getName(), open.getComponent().getClassName());
        SinglePreviewActivity viewer = Robolectric.buildActivity(SinglePreviewActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SinglePreviewFragment page = (SinglePreviewFragment) viewer.fragments.get(0);
        tapOperation(page.operationBar, viewer.getString(R.string.scanner_del));
        page.confirmDialog.confirmButton.performClick();
        assertEquals(1, DataManager2.getBitmapsForScanner(DataManager2.getScannerResultByLocalId("L1")).size());
        assertEquals(1, DataManager2.getScannerResultByLocalId("L1").getNum());
    }

    /** The page viewer while storage is still being asked for: the viewer has no pages yet, and its state is saved (as on rotation) with the tapped page. */
    @Test
    public void pageViewerSavesItsStateBeforeStorageIsGranted() throws Exception {
        ScannerPreviewActivity preview = openPreview(saveTask("L1", "会议纪要", 1, 2));
        itemAt(preview.photoList, 2).findViewById(R.id.iv_photo).performClick();
        ActivityController<SinglePreviewActivity> viewer = Robolectric.buildActivity(SinglePreviewActivity.class, shadowOf(preview).getNextStartedActivity()).setup();
        assertTrue(viewer.get().fragments.isEmpty());
        Bundle state = new Bundle();
        viewer.saveInstanceState(state);
        assertEquals(1, state.getInt("position"));
    }

    /** The page viewer on a task shown in reverse: the first page shown is the task's last, and the viewer opens on that page. */
    @Test
    public void reversedTaskOpensTheViewerOnTheTappedPage() throws Exception {
        ScanFileRecord task = saveTask("L1", "会议纪要", 1, 2);
        task.setReverse(true);
        DataManager2.session.scannerResultDao.update(task);
        ScannerPreviewActivity preview = openPreview(task);
        itemAt(preview.photoList, 1).findViewById(R.id.iv_photo).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals("L1-1", preview.photoAdapter.data.get(1).getLocalId());
    }

    /** The hub as the home's "more features" tile opens it. */
    private static CloudScannerFeatureListActivity openHub() {
        CloudScannerMainActivity home = openHome();
        home.findViewById(R.id.cl_feature_list).performClick();
        return Robolectric.buildActivity(CloudScannerFeatureListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the hub's tile with the name, scrolled into view, and returns the album it opens. */
    private static ShadowActivity.IntentForResult tapTile(CloudScannerFeatureListActivity hub, String name) {
        RecyclerView list = hub.findViewById(R.id.rvFeatureList);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            View item = itemAt(list, i);
            TextView text = item.findViewById(R.id.tvName);
            if (text != null && name.contentEquals(text.getText())) {
                item.performClick();
                shadowOf(hub).getNextStartedActivity();
                return shadowOf(hub).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** A file under the shared Pictures folder, where the album looks. */
    private static File sharedFile(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.copy(ScreensFixtures.page(name, Color.WHITE, 300, 400).toPath(), file.toPath());
        return file;
    }

    /** The hub's "导入图片" opens the album; the picked picture comes back as the page of a new task and the crop screen opens on it. */
    @Test
    public void featureHubImportsAPictureFromTheAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        sharedFile("receipt.jpg");
        CloudScannerFeatureListActivity hub = openHub();
        ShadowActivity.IntentForResult pick = tapTile(hub, "导入图片");
        assertEquals(10002, pick.requestCode);
        ImageSelectorActivity album = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        itemAt(album.findViewById(R.id.rv_media), 0).performClick();
        album.confirmView.performClick();
        shadowOf(hub).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ScannerStandIn.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent crop = shadowOf(hub).getNextStartedActivity();
        assertEquals(SingleCropActivity.class.getName(), crop.getComponent().getClassName());
        ScanImage page = ((EditParams) crop.getSerializableExtra("data")).getList().get(0);
        assertTrue(new File(page.getEnhancePath()).isFile());
    }

    /** The hub's PDF tools: the album lists only PDFs, picks one at a time (returning at once), and the hub opens the picked file as a new PDF record. */
    @Test
    public void featureHubPicksAPdfForTheWatermark() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sharedFile("photo.jpg");
        File pdf = new File(ScreensFixtures.pdfRecord(saveTask("L1", "会议纪要"), "合同").getPdf_local_path());
        java.nio.file.Files.copy(pdf.toPath(), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "合同.PDF").toPath());
        CloudScannerFeatureListActivity hub = openHub();
        ShadowActivity.IntentForResult pick = tapTile(hub, "PDF水印");
        ImageSelectorActivity album = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        assertEquals(1, album.adapter.images.size());
        itemAt(album.findViewById(R.id.rv_media), 0).performClick();
        assertTrue(album.isFinishing());
        shadowOf(hub).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ScannerStandIn.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(PdfPreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("合同", DataManager2.session.pdfRecordDao.load(open.getLongExtra("id", -1)).getPdf_show_name());
    }
}
