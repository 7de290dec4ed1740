/*
 * Camera screen that shoots the sides of a card and turns each shot into a stored page of one
 * local task. A shutter tap starts one capture. onPictureTaken then runs savePicture on a worker
 * thread, which writes origin, trim and enhance files through the scanner engine, and hands the
 * page to onSideTaken on the UI thread. The capturing flag blocks further taps until that page
 * arrives, and taskId, created on the first save, keeps every side in the same task folder. Once
 * sidesNeeded pages are collected, the task id is stored in taskEntity and the pages go to
 * LabelSelectionCallback.
 */
package cn.evledex.cloudscanner.homepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CameraEventListener;
import app.scanner.EditParams;
import app.scanner.FileUtils;
import app.scanner.LabelSelectionCallback;
import app.scanner.ScanImage;
import app.scanner.ScanRecordHelper;
import app.scanner.ScannerSdkHelper;
import app.scanner.SnowflakeIdWorker;

import cn.evledex.cloudscanner.R;
import cn.evledex.imagescanner.libcamera.LegacyCameraView;

import com.intsig.scanner.ScannerSDK;

import java.util.ArrayList;
import java.util.Random;

/**
 * The card camera (landscape): takes the front and then the back of an ID card, bank card or
 * household register (task types 2 to 4), or the one side of a single-sided card (type 5). When
 * the last side is taken the pages go on to the label step with the task.
 */
public class ScannerIdentityActivity extends BaseActivity2<BasePresenter> implements CameraEventListener {
    /**
     * Read from the "entity" extra; supplies the task type and receives the local task id at the
     * end.
     */
    public EditParams taskEntity;
    /**
     * Pages taken so far, in capture order; only onSideTaken on the UI thread adds to it.
     */
    public final ArrayList<ScanImage> capturedImages = new ArrayList<>();
    /**
     * 0 until the first picture is saved, then one id shared by every side.
     */
    public long taskId;
    /**
     * Requested zoom from the "zoom" extra; 0 or less leaves the camera's own zoom.
     */
    public int zoom;
    /**
     * True from the shutter tap until onSideTaken, so a second tap cannot start a capture while
     * one is still being processed.
     */
    public boolean capturing;
    public LegacyCameraView cameraView;
    public TextView tipView;

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_identity;
    }

    @Override
    public void parseParams() {
        taskEntity = (EditParams) getIntent().getSerializableExtra("entity");
        zoom = getIntent().getIntExtra("zoom", 0);
    }

    @Override
    public void initViews() {
        cameraView = findViewById(R.id.cameraView);
        tipView = findViewById(R.id.tv_identity_tip);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.take_photo_id).setOnClickListener(this);
        updateTip();
    }

    /**
     * Single-sided cards need one shot; the others a front and a back.
     */
    public int sidesNeeded() {
        // For example, type 2 needs two pages: the first only switches the tip to the back side,
        // and the second completes the task.
        return taskEntity.getTaskType() == 5 ? 1 : 2;
    }

    public void updateTip() {
        // Shows the front tip until a page exists, then the back tip.
        tipView.setText(capturedImages.isEmpty() ? R.string.cls_identity_front_tip : R.string.cls_identity_back_tip);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.take_photo_id && !capturing && cameraView.camera != null) {
            capturing = true;
            cameraView.takePicture();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This activity is passed as the camera listener, so onCameraReady and onPictureTaken are
        // called back here.
        cameraView.startPreview(this);
    }

    @Override
    public void onStop() {
        // Releasing the camera in onStop frees it whenever the screen stops; onStart opens it
        // again.
        cameraView.releaseCamera();
        super.onStop();
    }

    @Override
    public void onPictureTaken(byte[] data) {
        // Decoding, rotating, saving and the engine calls run off the UI thread; only the finished
        // page goes back to it.
        new Thread(() -> {
            ScanImage image = savePicture(data);
            runOnUiThread(() -> onSideTaken(image));
        }).start();
    }

    /**
     * Writes the shot, turned upright, as the origin file of one page of the task's folder; the
     * image engine cuts the card out of it (its detected border, else the whole shot) into the trim
     * file and enhances that into the enhance file, as ImageTrimTask does for pages.
     */
    public ScanImage savePicture(byte[] data) {
        if (taskId == 0) {
            // Generated only once per activity, so front and back land in the same task directory.
            taskId = new SnowflakeIdWorker().nextId();
        }
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraView.getmRotation());
        // Rotates by the camera view's rotation so the saved origin is upright; the true flag
        // filters the pixels while rotating.
        Bitmap bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        String root = FileUtils.getTaskDirectory(taskId);
        // Milliseconds followed by the digits of a random number from 0 to 999998, so two shots in
        // the same millisecond almost always get different names.
        String fileName = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(999999);
        String origin = root + "/origin/" + fileName + ".jpg";
        String trim = root + "/trim/" + fileName + ".jpg";
        String enhance = root + "/enhance/" + fileName + ".jpg";
        FileUtils.saveBitmapAsJpeg(bitmap, origin, 100);
        bitmap.recycle();
        ScanImage image = new ScanImage();
        ScannerSDK engine = ScannerSdkHelper.getInstance(this);
        // The engine context and image handle are released at the end in reverse order: the handle
        // first, then the context.
        int context = engine.initThreadContext();
        int handle = engine.decodeImageS(origin);
        // The detected border is mapped against the origin's size; null means no border was found.
        float[] border = FileUtils.mapBorderPoints(FileUtils.getImageSize(origin), engine.detectBorder(context, handle));
        if (border != null) {
            image.setViewCropBounds(ScanRecordHelper.joinFloats(border));
        }
        // The trim uses the border points converted to ints, or the image size when there is no
        // border, and is saved at quality 100 before enhancement changes the same handle.
        engine.trimImage(context, handle, border != null ? ScanRecordHelper.parseIntArray(ScanRecordHelper.joinFloats(border)) : FileUtils.getImageSize(origin), 0);
        engine.saveImage(handle, trim, 100);
        // Enhancement works on the trimmed handle and is saved at quality 80; the same mode value
        // is recorded in the page below.
        engine.enhanceImage(context, handle, 17);
        engine.saveImage(handle, enhance, 80);
        engine.releaseImage(handle);
        engine.destroyContext(context);
        image.setEnhance(17);
        image.setLocalId(fileName);
        image.setTaskId(String.valueOf(taskId));
        image.setSource("0");
        image.setOriginPath(origin);
        image.setTrimPath(trim);
        image.setEnhancePath(enhance);
        image.setName(fileName);
        image.setType(0);
        image.setCrop(true);
        image.setUpdate_type(1);
        // The page size recorded is the size of the enhanced file.
        image.setPic_size(FileUtils.getFileSizeOf(enhance));
        return image;
    }

    public void onSideTaken(ScanImage image) {
        capturing = false;
        // Runs on the UI thread, so capturedImages and capturing change only there.
        capturedImages.add(image);
        if (capturedImages.size() >= sidesNeeded()) {
            taskEntity.setLocalTaskId(taskId);
            // Passes a copy of the list, so later changes to capturedImages do not reach the label
            // step.
            new LabelSelectionCallback(this).onResult(new ArrayList<>(capturedImages));
        } else {
            updateTip();
        }
    }

    @Override
    public void onCameraReady() {
        Camera camera = cameraView.camera;
        // Only a positive requested zoom is applied, capped at the view's safe maximum: a request
        // of 30 with a safe maximum of 20 sets 20.
        if (camera != null && zoom > 0) {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                params.setZoom(Math.min(zoom, cameraView.getSafeMaxZoom(camera)));
                camera.setParameters(params);
            }
        }
    }

    @Override
    public CameraEventListener.Size getCameraSize() {
        return null;
    }

    @Override
    public CameraEventListener.Size getFocusSize() {
        return null;
    }

    /**
     * The status, preview-size, frame and edge callbacks do nothing; this screen reacts only to
     * camera readiness and taken pictures.
     */
    @Override
    public void onCameraStatus(int status) {
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size previewSize, Camera.Size pictureSize) {
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
    }

    @Override
    public void drawEdges(Canvas canvas) {
    }
}
