package cn.evledex.cloudscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.DataManager2;
import app.scanner.DocumentRecord2;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;

import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * What the screen tests share: beside the stand-in and the licence-passed state, the device's
 * storage and its permissions before each test; local tasks, pages and PDF records as the capture
 * and export screens leave them.
 */
public abstract class ScreensFixtures extends ScannerStandIn {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void keepStorage() {
        keepDeviceStorage();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    static OperationBarView.OperationItem item(OperationBarView.OperationType type) {
        return new OperationBarView.OperationItem(0, "", type);
    }

    /**
     * AppConfig fixes its folders when the class is first used, under the external storage of the
     * test that used it first, while each Robolectric test gets a storage folder of its own. One
     * device keeps one storage: this test's external storage is pointed back at AppConfig's, so
     * the file provider shares what the SDK wrote there.
     */
    static void keepDeviceStorage() {
        String root = AppConfig.ROOT_PATH;
        int base = root.indexOf(File.separator + "Android" + File.separator + "data" + File.separator);
        if (base > 0) {
            ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(root.substring(0, base)));
        }
    }

    /** A solid-colour JPEG page on disk. */
    static File page(String name, int color, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A saved local task of the signed-in user with one page per colour. */
    static ScanFileRecord task(String name, int... colors) throws Exception {
        ScanFileRecord task = new ScanFileRecord();
        task.setLocal_id(UUID.randomUUID().toString());
        task.setName(name);
        task.setType(1);
        task.setUser(AppUtils.loadUserId());
        task.setDate(String.valueOf(System.currentTimeMillis()));
        task.setEditAble(true);
        task.setNum(colors.length);
        DataManager2.session.scannerResultDao.insert(task);
        for (int i = 0; i < colors.length; i++) {
            ScanImage image = new ScanImage();
            image.setLocalId(task.getLocal_id());
            image.setTaskId(task.getLocal_id());
            image.setUser(AppUtils.loadUserId());
            image.setIndex(i);
            image.setType(0);
            image.setEnhancePath(page(name + "_" + i, colors[i], 300, 400).getAbsolutePath());
            DataManager2.saveBitmap(image);
        }
        return task;
    }

    static List<ScanImage> pages(ScanFileRecord task) {
        return new ArrayList<>(DataManager2.getBitmapsForScanner(task));
    }

    /** A PDF archive record of the task, its file a one-page PDF. */
    static DocumentRecord2 pdfRecord(ScanFileRecord task, String showName) throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), showName + ".pdf");
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(PDRectangle.A4));
            document.save(pdf);
        }
        DocumentRecord2 record = new DocumentRecord2();
        record.setLocal_id(task.getLocal_id());
        record.setTask_id(task.getTask_id());
        record.setPdf_show_name(showName);
        record.setPdf_local_path(pdf.getAbsolutePath());
        record.setPdf_size(pdf.length());
        record.setUser_id(AppUtils.loadUserId());
        record.setTimestamp_local(new Date());
        record.setPdf_local_id(UUID.randomUUID().toString());
        record.setId(DataManager2.insertPdfRecord(record));
        return record;
    }
}
