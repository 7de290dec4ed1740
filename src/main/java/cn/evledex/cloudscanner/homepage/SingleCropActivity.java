/*
 * Lets the user adjust the four crop corners of one scanned page and rotate it, then writes the
 * cropped result and opens the enhance screen. start passes EditParams, which parseParams reads,
 * copying the images into a task temp folder for most deal types. loadImage first runs scanner
 * initialization on a background thread; the UI handler's message 256 then reruns loadImage, which
 * posts loadCropImage to decode a downsampled bitmap and either restore saved bounds or run
 * DetectBorderTask. Corner drags, rotation and the frame toggle update cropBounds, the array
 * CropTask later trims with. CropTask's success message 514 opens SingleEnhanceActivity, and its
 * result reloads this screen.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.scanner.AppConfig2;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.WeakAsyncTask;
import app.scanner.CheckBoxTipDialog;
import app.scanner.CropInitRunnable;
import app.scanner.EditParams;
import app.scanner.FileUtils;
import app.scanner.ScanRecordHelper;
import app.scanner.ScanImage;
import app.scanner.SyncManager;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;

import com.intsig.scanner.ScannerSDK;
import com.intsig.view.ImageEditView;
import com.intsig.view.MagnifierView;
import com.intsig.view.RotateBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The nested static tasks and handler read and write these public fields through the activity
 * instance they are given.
 */
public class SingleCropActivity extends BaseActivity2<BasePresenter> implements View.OnClickListener {
    /**
     * Absolute rotation in degrees for the page; CropTask applies it to both images it saves.
     */
    public int rotation = 0;
    public ImageEditView imageEditView;
    /**
     * Downsampled bitmap decoded by loadCropImage; applyRotation and loadImage wrap it in a
     * RotateBitmap, and onDestroy recycles it.
     */
    public Bitmap cropBitmap;

    public ScannerSDK scanner;
    public int contextId;

    public EditParams editParams;

    /**
     * Float copy of the eight corner values (x,y for four corners) given to
     * ImageEditView.setRegion; set equal to cropBounds after each corner change or rotation.
     */
    public float[] cropPoints = new float[8];
    /**
     * Ratio of the displayed bitmap's width to the full image width, e.g. 2000/4000 = 0.5; passed
     * to setRegion together with image coordinates.
     */
    public float scale = 1.0F;
    /**
     * Corner coordinates that CropTask trims with and stores on the bean through
     * mapRotatedCorners.
     */
    public int[] cropBounds = new int[8];
    /**
     * Detected or saved corners that the frame toggle restores when it leaves full-image mode.
     */
    public int[] originalBounds = new int[8];
    /**
     * Time of the last accepted click; onClick ignores clicks within 600 ms of it.
     */
    public long lastClickTime;
    /**
     * Raw detector output before clamping; null when the image could not be decoded.
     */
    public int[] detectedBounds;

    public TextView titleView;

    /**
     * Handler on the "crop" HandlerThread; MessageCallback relays its messages to handler, and
     * onDestroy quits its looper.
     */
    public Handler cropHandler;
    public ActivityHandler handler; // 用于更新UI
    /**
     * Set only by message 256; while false, loadImage starts initialization instead of loading.
     */
    public boolean initialized;
    /**
     * Set by any rotation, frame toggle or corner drag; for deal type ordinals 0, 1 and 4, back
     * asks for confirmation only when it is true.
     */
    public boolean edited = false;
    /**
     * True while the frame toggle shows the full-image region; dragging a corner clears it.
     */
    public boolean autoFrame = false;

    public CheckBoxTipDialog confirmDialog;


    /**
     * The EditParams go under the "data" extra, the key parseParams reads on a fresh start.
     */
    public static void start(Context context, EditParams editParams) {
        Intent intent = new Intent(context, SingleCropActivity.class);
        intent.putExtra("data", editParams);
        context.startActivity(intent);
    }

    // 显示SCAN动画
    public RelativeLayout scanLayout;
    public ImageView scanLine;

    @Override
    public void onPreInit() {
        // Any sync in progress is cancelled before the page is edited.
        SyncManager.getInstance().cancel();

        findViewById(R.id.ivRightMore).setVisibility(View.GONE);
        titleView = findViewById(R.id.tvTitle);
        titleView.setText("裁剪");
        scanLayout = findViewById(R.id.ocr_scan_rel);
        scanLine = findViewById(R.id.ocr_scan_line);
        magnifierView = findViewById(R.id.magnifier_view);

        imageEditView = findViewById(R.id.iv_trim);
        imageEditView.setDrapPoint(R.drawable.cls_dragpoint);
        imageEditView.setRegionVisibility(false);
        // Corner callbacks keep edited, autoFrame, the outline color and cropBounds current.
        imageEditView.setOnCornorChangeListener(new CornorListener());
        imageEditView.setOffset(getResources().getDimension(R.dimen.cls_highlight_point_diameter));

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ll_rotate_right).setOnClickListener(this);
        findViewById(R.id.ll_rotate_left).setOnClickListener(this);
        findViewById(R.id.ll_frame).setOnClickListener(this);
        findViewById(R.id.tv_crop_finish).setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_crop;
    }

    @Override
    public void initViews() {
        // On the first call initialized is false, so this only starts scanner initialization; the
        // real load happens once message 256 reports success.
        loadImage(editParams.getBean().getOriginPath());
    }

    /**
     * Holds the activity through a weak reference, so a message arriving after the activity has
     * been collected is dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<SingleCropActivity> activityRef;

        public ActivityHandler(SingleCropActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 256:
                    // The payload is the what code forwarded by MessageCallback; zero means
                    // initialization succeeded, and any other value leaves initialized false and
                    // stops loading.
                    if ((int) msg.obj != 0) {
                        ToastUtils2.showToast("图片增强初始化失败");
                        activityRef.get().initialized = false;
                    } else {
                        activityRef.get().initialized = true;
                        // With initialized now true, this second loadImage call takes the load
                        // branch.
                        activityRef.get().loadImage(activityRef.get().editParams.getBean().getOriginPath());
                    }
                    break;
                case 514:
                    // Sent by CropTask.finish after a successful crop; request code 272 routes the
                    // enhance screen's result back to onActivityResult.
                    Intent intent;
                    intent = new Intent(activityRef.get(), SingleEnhanceActivity.class);
                    intent.putExtra("data", activityRef.get().editParams);
                    activityRef.get().startActivityForResult(intent, 272);
                    break;
            }
        }
    }

    /**
     * Finds the page border on a background thread and shows it as the crop region; loadCropImage
     * runs it only when the bean has no saved view crop bounds.
     */
    public static class DetectBorderTask extends WeakAsyncTask {
        public String imagePath;

        @Override
        public void prepare(Object o) {
        }

        @Override
        public Object runInBackground(Object o, Object[] params) {
            SingleCropActivity activity = (SingleCropActivity) o;
            boolean ret = false;
            // Each background run gets its own scanner thread context, destroyed before returning.
            int contextId = activity.scanner.initThreadContext();
            int imageId = activity.scanner.decodeImageS(imagePath);
            activity.detectedBounds = null;
            // 获取图片宽高
            int[] bound = imageBounds(imagePath);
            // An imageId of 0 means decoding failed; the task then returns false, and finish shows
            // no region.
            if (imageId != 0) {
                activity.detectedBounds = activity.scanner.detectBorder(contextId, imageId);
                detectedPoints = computeCropPoints(bound, activity.detectedBounds);

                detectedPoints = computeCropPoints(bound, activity.detectedBounds);
                // Clamped corners go into all three arrays, so the frame toggle can later restore
                // them from originalBounds.
                if (detectedPoints != null) {
                    for (int i = 0; i < detectedPoints.length; i++) {
                        activity.cropBounds[i] = (int) detectedPoints[i];
                        activity.originalBounds[i] = (int) detectedPoints[i];
                        activity.cropPoints[i] = activity.cropBounds[i];
                    }
                }

                activity.scanner.releaseImage(imageId);
                ret = true;
            } else {
                detectedPoints = computeCropPoints(bound, null);
            }

            activity.scanner.destroyContext(contextId);
            return ret;
        }

        @Override
        public void finish(Object o, Object result) {
            SingleCropActivity activity = (SingleCropActivity) o;
            boolean ok = (boolean) result;
            if (ok) {
                // A scale within ±0.001 of zero is replaced by 1, so setRegion is never given a
                // near-zero factor.
                if (activity.scale < 0.001 && activity.scale > -0.001) {// 加0.001的误差
                    activity.scale = 1;
                }
                if (detectedPoints != null) {
                    activity.imageEditView.setRegion(detectedPoints, activity.scale);
                    activity.imageEditView.setRegionVisibility(true);
                }

                // For a page not yet cropped, a simulated click on the frame button switches to
                // the full-image region; the click goes through onClick and its 600 ms guard.
                if (!activity.editParams.getBean().getIsCrop()) {
                    activity.findViewById(R.id.ll_frame).performClick();
                }
            }
        }

        public float[] detectedPoints = null;

        public DetectBorderTask(SingleCropActivity activity) {
            super(activity);
        }
    }

    /**
     * Writes the rotated original plus a trimmed and rotated copy, keeps the scanning overlay up
     * for at least two seconds, then hands off to the enhance screen.
     */
    public static class CropTask extends WeakAsyncTask {
        public ScanImage bean;
        /**
         * Start time recorded in prepare, used to pad the run to two seconds.
         */
        public long t;

        @Override
        public void prepare(Object o) {
            SingleCropActivity activity = (SingleCropActivity) o;
            t = System.currentTimeMillis();
            activity.magnifierView.setVisibility(View.GONE);
            activity.scanLayout.setVisibility(View.VISIBLE);
            activity.scanLine.setVisibility(View.VISIBLE);
            //2.创建动画对象
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            //3.设置动画一些参数
            animation.setDuration(1000);
            // A repeat count of -1 repeats the one-second top-to-bottom sweep indefinitely; finish
            // stops it with clearAnimation.
            animation.setRepeatCount(-1);
            animation.setRepeatMode(Animation.RESTART);
            //设置匀速插值器
            animation.setInterpolator(new LinearInterpolator());
            //4.添加动画到ImageView上
            activity.scanLine.setAnimation(animation);
        }

        @Override
        public Object runInBackground(Object o, Object[] params) {
            SingleCropActivity activity = (SingleCropActivity) o;
            boolean success;

            int contextId = activity.scanner.initThreadContext();
            String originPath = activity.editParams.getBean().getOriginPath();
            String trimPath = activity.editParams.getBean().getTrimPath();
            String enhancePath = activity.editParams.getBean().getEnhancePath();

            // The mapped corners, the rotation and update type 2 are set on the bean before any
            // image work, so they remain set even if decoding fails.
            int[] bound = imageBounds(originPath);
            String mapRes = ScanRecordHelper.mapRotatedCorners(activity.cropBounds, bound, activity.rotation);
            bean.setViewCropBounds(mapRes);
            bean.setRotate(activity.rotation);
            bean.setUpdate_type(2);

            // The original is decoded twice: one copy is only rotated and written back over the
            // origin path, the other is trimmed first and then rotated.
            int imageId = activity.scanner.decodeImageS(originPath);
            int imageId1 = activity.scanner.decodeImageS(originPath);
            if (imageId != 0 && imageId1 != 0) {
                activity.scanner.rotateAndScaleImageS(contextId, imageId, activity.rotation);
                activity.scanner.saveImage(imageId, originPath, 100);
                // Trimming comes before rotation, so cropBounds are applied to the image in its
                // stored orientation, not the rotated one.
                activity.scanner.trimImage(contextId, imageId1, activity.cropBounds, 0);
                activity.scanner.rotateAndScaleImageS(contextId, imageId1, activity.rotation);
                // The trimmed image goes to the trim path at quality 100 and to the enhance path
                // at quality 80, so the enhance screen starts from the same crop.
                activity.scanner.saveImage(imageId1, trimPath, 100);
                activity.scanner.saveImage(imageId1, enhancePath, 80);
                activity.scanner.releaseImage(imageId);
                activity.scanner.releaseImage(imageId1);
                activity.scanner.destroyContext(contextId);

                // 扫描动画至少显示2秒
                long dt = System.currentTimeMillis() - t;
                // E.g. if the work took 700 ms, the thread sleeps a further 1300 ms.
                if (dt < 2000) {
                    try {
                        Thread.sleep(2000 - dt);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                success = true;
            } else {
                // On failure, whichever handle did decode is released and the context is
                // destroyed.
                if (imageId != 0) {
                    activity.scanner.releaseImage(imageId);
                }
                if (imageId1 != 0) {
                    activity.scanner.releaseImage(imageId1);
                }
                activity.scanner.destroyContext(contextId);
                success = false;
            }
            return success;
        }

        @Override
        public void finish(Object o, Object result) {
            SingleCropActivity activity = (SingleCropActivity) o;
            Boolean success = (Boolean) result;
            // The overlay is always hidden; the enhance screen is opened only on success.
            activity.scanLayout.setVisibility(View.GONE);
            activity.scanLine.setVisibility(View.GONE);
            activity.scanLine.clearAnimation();
            if (success) {
                activity.handler.sendEmptyMessage(514);
            } else {
                activity.findViewById(R.id.tv_crop_finish).setClickable(true);
            }
        }

        public CropTask(SingleCropActivity activity) {
            super(activity);
        }
    }

    /**
     * 获取图片的宽高信息
     *
     * @param imageName 图片地址
     * @return 图片的宽和高，获取失败时返回null
     */
    public static int[] imageBounds(String imageName) {
        // 获取原图bounds
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; outWidth and outHeight stay -1
        // when the file cannot be decoded.
        boundsOptions.inJustDecodeBounds = true;
        boundsOptions.inSampleSize = 1;
        BitmapFactory.decodeFile(imageName, boundsOptions);
        int originalWidth;
        int originalHeight;
        if (!boundsOptions.mCancel && boundsOptions.outWidth != -1 && boundsOptions.outHeight != -1) {
            originalWidth = boundsOptions.outWidth;
            originalHeight = boundsOptions.outHeight;
            return new int[]{originalWidth, originalHeight};
        }
        return null;
    }

    /**
     * Turns a detected or saved corner array into eight floats, with x values clamped to [0,
     * width] and y values to [0, height]. With no region the whole image is used, e.g. 4000x3000
     * gives 0,0, 4000,0, 4000,3000, 0,3000. A null image size yields null, and a non-null region
     * must hold at least eight values.
     */
    public static float[] computeCropPoints(int[] imageRegion, int[] region) {
        if (imageRegion == null) {
            return null;
        }

        float[] cropPoints = null;
        if (region == null) {
            cropPoints = new float[]{0, 0, imageRegion[0], 0,
                    imageRegion[0], imageRegion[1], 0, imageRegion[1]};
        } else {
            cropPoints = new float[8];
            for (int i = 0; i < cropPoints.length; i++) {
                cropPoints[i] = region[i];
            }

            // E.g. in a 4000x3000 image, a corner at (-5, 3100) becomes (0, 3000).
            for (int i = 0; i < 4; i++) {
                if (cropPoints[2 * i] < 0) {
                    cropPoints[2 * i] = 0;
                }
                if (cropPoints[2 * i + 1] < 0) {
                    cropPoints[2 * i + 1] = 0;
                }
                if (cropPoints[2 * i] > imageRegion[0]) {
                    cropPoints[2 * i] = imageRegion[0];
                }
                if (cropPoints[2 * i + 1] > imageRegion[1]) {
                    cropPoints[2 * i + 1] = imageRegion[1];
                }
            }
        }
        return cropPoints;
    }

    /**
     * Builds a fresh RotateBitmap from cropBitmap and the absolute rotation, so each call sets the
     * final angle instead of stepping from the current one. It then reads the region back, so
     * cropBounds and cropPoints match the rotated view.
     */
    public final void applyRotation() {
        RotateBitmap rotateBitmap = new RotateBitmap(cropBitmap, rotation);
        imageEditView.rotate(rotateBitmap, true);

        cropBounds = imageEditView.getRegion(false);
        for (int i = 0; i < cropBounds.length; i++) {
            cropPoints[i] = cropBounds[i];
        }
    }

    public MagnifierView magnifierView;

    public class CornorListener implements ImageEditView.OnCornorChangeListener {

        @Override
        public void onPreMove() {
            // Any drag counts as an edit and leaves full-image mode, so the frame button label
            // returns to its default.
            edited = true;
            autoFrame = false;
            ((TextView) findViewById(R.id.tv_scanner_frame)).setText(R.string.cls_all_frame);
            ((ImageView) findViewById(R.id.iv_scanner_frame)).setImageResource(R.mipmap.cls_icon_image_crop_frame_all);
        }

        @Override
        public void onPostMove() {
            // Releases the magnifier's background bitmap once a drag ends; onDestroy nulls
            // magnifierView, hence the check.
            if (magnifierView != null) {
                magnifierView.setVisibility(View.GONE);
                magnifierView.dismiss();
                magnifierView.recycleBGBitmap();
            }

        }

        @Override
        public void onClickPoint(float x, float y) {
            // Places the magnifier at a fixed offset up and to the left of the touch point, and
            // passes the rotation and image matrix along with the point.
            magnifierView.setX(x - 60);
            magnifierView.setY(y - 260);
            magnifierView.update(x, y, rotation, imageEditView.getImageMatrix());
        }

        @Override
        public void onCornorChanged() {
            if (null != imageEditView) {
                // The outline color depends on whether the region passes isCanTrim, the same check
                // the finish button uses.
                if (imageEditView.isCanTrim(contextId)) {
                    imageEditView.setLinePaintColor(-10512907);
                } else {
                    imageEditView.setLinePaintColor(-27392);
                }

                // The region is read back after every change, so cropBounds and cropPoints reflect
                // the last drag.
                cropBounds = imageEditView.getRegion(false);
                for (int i = 0; i < cropBounds.length; i++) {
                    cropPoints[i] = cropBounds[i];
                }
                imageEditView.invalidate();

            }
        }


    }


    @Override
    public void parseParams() {
        // On recreation the saved params already hold the redirected temp paths, so validation and
        // copying are skipped.
        if (savedInstanceState != null) {
            editParams = (EditParams) savedInstanceState.getSerializable("data");
        } else {
            editParams = (EditParams) getIntent().getSerializableExtra("data");
            if (editParams == null || editParams.getBean() == null) {
                throw new RuntimeException("参数不合法");
            }
            // For every deal type except the two replace types, the three images are copied into
            // the task's crop_temp folder and the bean is pointed at the copies, so CropTask
            // overwrites only the copies. taskId must parse as a long, otherwise parseLong throws.
            if (!(editParams.getDealType() == EditParams.DealType.REPLACE_PHOTO) &&
                    !(editParams.getDealType() == EditParams.DealType.TAKING_REPLACE_PHOTO)) {
                String taskId = editParams.getBean().getTaskId();
                long task = Long.parseLong(taskId);
                // E.g. task 12 and local id 5 give TASK_ROOT_DIR + "12/crop_temp/origin/5.jpg",
                // and likewise under trim and enhance.
                String cropTemp = AppConfig2.TASK_ROOT_DIR + task + "/crop_temp";
                FileUtils.ensureDirExists(cropTemp + "/origin/");
                FileUtils.ensureDirExists(cropTemp + "/trim/");
                FileUtils.ensureDirExists(cropTemp + "/enhance/");
                String origin = cropTemp + "/origin/" + editParams.getBean().getLocalId() + ".jpg";
                String trim = cropTemp + "/trim/" + editParams.getBean().getLocalId() + ".jpg";
                String enhance = cropTemp + "/enhance/" + editParams.getBean().getLocalId() + ".jpg";


                //复制三张图片并置换路径
                File originFile = new File(editParams.getBean().getOriginPath());
                FileUtils.copyFile(originFile.getAbsolutePath(), origin);
                File trimFile = new File(editParams.getBean().getTrimPath());
                FileUtils.copyFile(trimFile.getAbsolutePath(), trim);
                File enhanceFile = new File(editParams.getBean().getEnhancePath());
                FileUtils.copyFile(enhanceFile.getAbsolutePath(), enhance);


                editParams.getBean().setOriginPath(origin);
                editParams.getBean().setTrimPath(trim);
                editParams.getBean().setEnhancePath(enhance);
            }
        }

    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Works in two phases. Before initialization it creates the UI handler, the "crop"
     * HandlerThread and its handler, then runs CropInitRunnable on a new thread. After
     * initialization it returns quietly for an empty or missing path, otherwise shows cropBitmap
     * at the bean's rotation and defers loadCropImage.
     */
    public final void loadImage(String path) {
        if (!initialized) {
            handler = new ActivityHandler(this);
            HandlerThread handlerThread = new HandlerThread("crop");
            handlerThread.start();
            cropHandler = new Handler(handlerThread.getLooper(), new MessageCallback());
            new Thread(new CropInitRunnable(this)).start();
        } else {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            RotateBitmap rotateBitmap = new RotateBitmap(cropBitmap, editParams.getBean().getRotate());// 这儿是新的bitmap
            imageEditView.rotate(rotateBitmap, true);
            // Posted so it runs after layout, since loadCropImage returns early while the view's
            // width or height is zero.
            imageEditView.post(() -> loadCropImage(path));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed so the confirmation dialogs apply, and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // E.g. a second tap 400 ms after an accepted one does nothing.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

            int id = v.getId();
            if (id == R.id.ivBack) {
                onBackPressed();
            } else if (id == R.id.ll_rotate_left) {
                // Left rotation wraps at zero: 0 becomes 270, and 90 becomes 0.
                rotation = (rotation == 0 ? 360 : rotation) - 90;
                applyRotation();
                edited = true;
            } else if (id == R.id.ll_rotate_right) {
                rotation = (rotation + 90);
                applyRotation();
                edited = true;
            } else if (id == R.id.ll_frame) {
                // First press shows the full-image region and reads cropBounds back from the view;
                // the next press copies originalBounds into both arrays and the view.
                if (!autoFrame) {
                    imageEditView.setFullRegion(scale, null);
                    cropBounds = imageEditView.getRegion(false);
                    autoFrame = true;
                    ((TextView) findViewById(R.id.tv_scanner_frame)).setText(R.string.cls_auto_frame);
                    ((ImageView) findViewById(R.id.iv_scanner_frame)).setImageResource(R.mipmap.cls_icon_image_crop_frame_auto);
                } else {
                    autoFrame = false;
                    if (originalBounds != null) {
                        for (int i = 0; i < originalBounds.length; i++) {
                            cropPoints[i] = originalBounds[i];
                            cropBounds[i] = originalBounds[i];
                        }
                        imageEditView.setRegion(cropPoints, scale);
                    }
                    ((TextView) findViewById(R.id.tv_scanner_frame)).setText(R.string.cls_all_frame);
                    ((ImageView) findViewById(R.id.iv_scanner_frame)).setImageResource(R.mipmap.cls_icon_image_crop_frame_all);
                }
                edited = true;
            } else {
                if (id == R.id.tv_crop_finish) {
                    // The same validity check that sets the outline color; an invalid region gets
                    // a toast instead.
                    if (imageEditView.isCanTrim(contextId)) {
                        // Disabled so a second CropTask cannot start. It is re-enabled when the
                        // enhance screen returns data or the crop fails.
                        findViewById(id).setClickable(false);
                        ScanImage bean = editParams.getBean();
                        CropTask task = new CropTask(this);
                        task.bean = bean;
                        task.execute();
                    } else {
                        ToastUtils2.showBottomToast("切边区域不合法，请重新调整切边区域");
                    }
                }


            }


    }

    @Override
    public void onBackPressed() {
        // Dismisses any earlier dialog, so only one is shown.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // Branches on the deal type's ordinal, so behavior follows the enum's declaration order.
        // Ordinals 0, 1 and 4 close at once when nothing was edited and otherwise ask before
        // discarding. Ordinals 2 and 3 always ask, and confirming returns RESULT_OK with
        // editParams. Any other ordinal shows a toast and closes.
        switch (editParams.getDealType().ordinal()) {
            case 0:
            case 1:
            case 4:
                if (!edited) {
                    finish();
                    return;
                }
                confirmDialog = new CheckBoxTipDialog(this);
                confirmDialog.title = "返回将不保存裁剪结果";
                confirmDialog.checkBoxVisible = false;
                confirmDialog.cancelText = "取消";
                confirmDialog.confirmText = "确认";
                confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                    @Override
                    public void onConfirm(boolean isCheck) {
                        finish();
                    }

                    @Override
                    public void onCancel(boolean isCheck) {
                    }
                };
                // Not cancelable, so back presses and outside taps do not dismiss it.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case 2:
            case 3:
                confirmDialog = new CheckBoxTipDialog(this);
                confirmDialog.title = "是否确认放弃这张图片?";
                confirmDialog.checkBoxVisible = false;
                confirmDialog.cancelText = "取消";
                confirmDialog.confirmText = "放弃";
                confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                    @Override
                    public void onConfirm(boolean isCheck) {
                        Intent rets = new Intent(SingleCropActivity.this, ScannerReplaceActivity.class);
                        rets.putExtra("data", editParams);
                        setResult(RESULT_OK, rets);
                        finish();
                    }

                    @Override
                    public void onCancel(boolean isCheck) {
                    }
                };
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            default:
                ToastUtils2.showBottomToast("未知类型！");
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the dialog's window parameters after a configuration change while it is
        // showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.applyWindowParams();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving editParams here lets parseParams restore the redirected paths on recreation.
        outState.putSerializable("data", editParams);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting the looper ends the "crop" HandlerThread started by loadImage.
        if (cropHandler != null) {
            cropHandler.getLooper().quit();
        }
        // The scanner context is destroyed only when a scanner was set.
        if (scanner != null) {
            scanner.destroyContext(contextId);
        }

        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }

        if (imageEditView != null) {
            imageEditView = null;
        }

        if (magnifierView != null) {
            magnifierView.setVisibility(View.GONE);
            magnifierView.recycleAllBitmap();
            magnifierView.recycleBGBitmap();
            magnifierView = null;
        }
        cropBounds = null;
        originalBounds = null;
        cropPoints = null;

        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 272 is the enhance screen's request code; a result with no data changes nothing.
        if (272 == requestCode) {
            if (data != null) {
                // Rotation restarts at 0 and the params returned by the enhance screen replace the
                // current ones; loadImage, already initialized, reloads from their origin path.
                rotation = 0;
                cropBitmap = null;
                editParams = (EditParams) data.getSerializableExtra("data");
                loadImage(editParams.getBean().getOriginPath());
                findViewById(R.id.tv_crop_finish).setClickable(true);
            }
        }

    }


    /**
     * Runs on the main thread through post. It bakes the EXIF orientation into the pixels and
     * decodes a downsampled copy sized to the view. It then sets up the view and magnifier and
     * either runs border detection or restores the bean's saved bounds.
     */
    private void loadCropImage(String cropImagePath) {
        int degree = 0;
        try {
            // Any EXIF error leaves degree at 0 and skips rotation; the tag is reset to 0, so a
            // later load does not rotate the file again.
            ExifInterface exif = new ExifInterface(cropImagePath);
            int i = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            switch (i) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(0));
            exif.saveAttributes();
        } catch (Exception ignored) {
        }

        // A rotated image is re-encoded over the same file at JPEG quality 70, replacing the
        // original pixels.
        if (degree != 0) {
            // 设置图片旋转
            Bitmap bitmap = BitmapFactory.decodeFile(cropImagePath);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(cropImagePath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropImagePath, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        // An unreadable image or a view not yet laid out ends the load with no region shown.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        int imageEditWidth = imageEditView.getWidth();
        int imageEditHeight = imageEditView.getHeight();
        if (imageEditWidth <= 0 || imageEditHeight <= 0) {
            return;
        }
        // Sample size comes from the tighter fit: a 1080x1500 view and a 4000x3000 image give
        // min(0.27, 0.5) = 0.27, and 1/0.27 = 3.7, truncated to 3. A view larger than the image
        // gives 0, which is raised to 1.
        int sampleSize = (int) (1 / Math.min(imageEditWidth * 1F / bitmapWidth, imageEditHeight * 1F / bitmapHeight));
        sampleSize = sampleSize == 0 ? 1 : sampleSize;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap cropImage = BitmapFactory.decodeFile(cropImagePath, options);

        // scale uses the width actually decoded, not the requested sample size, e.g. 4000 decoded
        // to 2000 gives 0.5.
        scale = cropImage.getWidth() * 1.0F / bitmapWidth;
        imageEditView.setRawImageBounds(new int[]{bitmapWidth, bitmapHeight});
        imageEditView.loadDrawBitmap(cropImage);
        RectF rectF = new RectF(0, 0, cropImage.getWidth(), cropImage.getHeight());
        cropBitmap = cropImage;
        // Maps the bitmap's rectangle into view coordinates for the magnifier.
        imageEditView.getImageMatrix().mapRect(rectF);


        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.cls_ic_done);
        float radius = getResources().getDimension(R.dimen.cls_magnifier_radius);
        float size = getResources().getDimension(R.dimen.cls_dock_bar_height);
        magnifierView.setImage(cropImage, rectF, radius, size, img);

        // With no saved view crop bounds, detection decides the region; otherwise the saved bounds
        // are shown without detection.
        if (TextUtils.isEmpty(editParams.getBean().getViewCropBounds())) {
            DetectBorderTask task = new DetectBorderTask(this);
            task.imagePath = cropImagePath;
            task.execute();
        } else {
            // Parsed twice, so cropBounds and originalBounds are separate arrays and writing into
            // one cannot change the other. The saved string must hold eight values, since the loop
            // below writes into the eight-slot cropPoints.
            cropBounds = ScanRecordHelper.parseIntArray(editParams.getBean().getViewCropBounds());//裁切后的形状
            originalBounds = ScanRecordHelper.parseIntArray(editParams.getBean().getViewCropBounds());
            float[] points = computeCropPoints(new int[]{bitmapWidth, bitmapHeight}, originalBounds);
            imageEditView.setRegion(points, scale);
            imageEditView.setRegionVisibility(true);

            // Restoring saved bounds resets the frame toggle to its default, so the next press
            // selects the full image.
            autoFrame = false;
            if (originalBounds != null) {
                for (int i = 0; i < originalBounds.length; i++) {
                    cropPoints[i] = originalBounds[i];
                    cropBounds[i] = originalBounds[i];
                }
                imageEditView.setRegion(cropPoints, scale);
            }
            ((TextView) findViewById(R.id.tv_scanner_frame)).setText(R.string.cls_all_frame);
            ((ImageView) findViewById(R.id.iv_scanner_frame)).setImageResource(R.mipmap.cls_icon_image_crop_frame_all);
        }
    }

    /**
     * Runs on the crop HandlerThread and forwards each message to the UI handler as message 256,
     * with the original what code as obj, which ActivityHandler reads as the initialization
     * result. Returning false lets Handler's own handleMessage run as well, which does nothing for
     * this plain Handler.
     */
    public class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message message = Message.obtain();
            message.what = 256;
            message.obj = msg.what;
            handler.sendMessage(message);
            return false;
        }
    }

}
