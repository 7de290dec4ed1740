/*
 * Runs a document-scanning camera screen: onPreviewFrame copies each frame and posts run() to a
 * "crop" HandlerThread, whose corner detection feeds the overlay in drawEdges and, after a second
 * of stable corners, an autofocus-led capture. Captured bytes and album picks are rotated and
 * saved as three files per page off the UI thread, then handed back through UiHandler messages or
 * RxJava observers that append them to taskEntity and refresh the thumbnail strip or open the sort
 * screen. Eight tab modes, kept in currentIndex, set the task and export types. The shared flags
 * busy, capturing and flashAnimating gate frame analysis, touches and mode switches.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.scanner.AiAnalyseTabsFragment;
import app.scanner.AiFunction;
import app.scanner.AutoFocusListener;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CameraEventListener;
import app.scanner.ColorFilterPopup;
import app.scanner.CornerTracker;
import app.scanner.DataManager2;
import app.scanner.DeviceShakeListener;
import app.scanner.EditParams;
import app.scanner.ExitController;
import app.scanner.FileUtils;
import app.scanner.GradientTextView;
import app.scanner.SnowflakeIdWorker;
import app.scanner.ImageTrimTask;
import app.scanner.ScanRecordHelper;
import app.scanner.LoadingDialog;
import app.scanner.ScanImage;
import app.scanner.RoundedCornersTransformation;
import app.scanner.SaveFlashBitmapTask;
import app.scanner.ScanPicture;
import app.scanner.ScanSettings;
import app.scanner.ScannerSdkHelper;
import app.scanner.ShakeDetector;
import app.scanner.ThreeButtonTipDialog;
import app.scanner.ToastUtils2;
import app.scanner.TranslateLayoutHider;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseEnterTextActivity;
import cn.evledex.cloudscanner.homepage.widget.HorizontalZoomSlideBar;
import cn.evledex.cloudscanner.homepage.widget.RotateToast;
import cn.evledex.cloudscanner.homepage.widget.TriangleView;
import cn.evledex.imageselector.ImageSelector;
import cn.evledex.imagescanner.libcamera.LegacyCameraView;

import com.intsig.scanner.ScannerSDK;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import pub.devrel.easypermissions.EasyPermissions;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.NoWhenBranchMatchedException;

/**
 * Acts as its own Runnable: run() is one border-detection pass, posted to cropHandler from
 * onPreviewFrame, and it reads the frameData buffer that onPreviewFrame fills.
 */
public class ScannerDocumentActivity extends BaseActivity2<BasePresenter> implements Runnable, CompoundButton.OnCheckedChangeListener,
        CameraEventListener, View.OnClickListener, EasyPermissions.PermissionCallbacks,
        TabLayout.OnTabSelectedListener, AiAnalyseTabsFragment.ModeListener {
    /**
     * Main-thread receiver for results produced on the crop thread and the executor. It holds the
     * activity only weakly, so queued messages do not keep a finished screen in memory. Each case
     * calls activityRef.get() again, so the null check at the top is the only guard against
     * collection.
     */
    public static class UiHandler extends Handler {

        public final WeakReference<ScannerDocumentActivity> activityRef;

        public UiHandler(ScannerDocumentActivity safeScannerDocumentActivity) {
            activityRef = new WeakReference<>(safeScannerDocumentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, every message is dropped.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Single-shot result: the saved pages are appended, both flags are cleared and the
                // sort screen opens at once. If the camera was released meanwhile (onStop does
                // that), the list is dropped and the flags stay set, although the files are
                // already on disk.
                case SORT_SHOW:
                    if (activityRef.get().cameraView.camera != null) {
                        List<ScanImage> list = (List<ScanImage>) msg.obj;
                        for (ScanImage photoBean : list) {
                            activityRef.get().taskEntity.addBitmapBean(photoBean);
                        }
                        ScannerDocumentActivity.setBusy(activityRef.get(), false);
                        ScannerDocumentActivity.setCapturing(activityRef.get(), false);
                        ScannerSortOperationActivity.start(activityRef.get(), activityRef.get().taskEntity);
                    }
                    break;
                // Multi-shot or book result: trimming of the new pages starts on the executor, the
                // pages join the task, and the bottom strip is refreshed so shooting can continue.
                case MULTI_ORIGIN_PICTURE:
                    if (activityRef.get().cameraView.camera != null) {
                        List<ScanImage> list1 = (List<ScanImage>) msg.obj;
                        ScannerDocumentActivity activity = activityRef.get();
                        activity.executor.execute(new ImageTrimTask(activity, list1));
                        for (ScanImage photoBean : list1) {
                            activityRef.get().taskEntity.addBitmapBean(photoBean);
                        }
                        activityRef.get().refreshDocList();
                        ScannerDocumentActivity.setBusy(activityRef.get(), false);
                        ScannerDocumentActivity.setCapturing(activityRef.get(), false);
                    }
                    break;
                // msg.obj is the what code of the message the SDK init thread sent to cropHandler,
                // forwarded by CropMessageCallback. Zero turns on frame analysis; any other value
                // leaves frameCallbackEnabled false, so run() is never posted.
                case ENHANCE_IMAGE_INIT:
                    int success = (Integer) msg.obj;
                    ScannerDocumentActivity.setFrameCallbackEnabled(activityRef.get(), success == 0);
                    if (success != 0) {
                        ToastUtils2.showToast("图片增强初始化失败");
                    }
                    break;
                // Carries the screen-width copy made in onPictureTaken for the fly-to-thumbnail
                // animation.
                case SHOW_FLASH_ANIM:
                    Bitmap flashImg = (Bitmap) msg.obj;
                    activityRef.get().showFlashAnim(flashImg);
                    break;
                // Clearing flashAnimating lets dispatchTouchEvent deliver touches again; the
                // thumbnail then shows the bitmap carried by the message.
                case FINISH_FLASH_ANIM:
                    Bitmap thumbImg = (Bitmap) msg.obj;
                    ScannerDocumentActivity.setFlashAnimating(activityRef.get(), false);
                    activityRef.get().flashImage.setVisibility(View.GONE);
                    activityRef.get().imgView.setImageBitmap(thumbImg);
                    break;
                // Sent 2 s after a tap-to-focus and cancelled when a newer tap arrives.
                case HIDE_FOCUS_VIEW:
                    activityRef.get().focusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Request codes for onActivityResult; the gallery one is also handed to ImageSelector.
     */
    public static final int REQUEST_CODE_GALLERY = 273;
    private static final int REQUEST_AI_ANALYSE_TEXT = 274;
    /**
     * Message codes for UiHandler; they only need to differ from each other.
     */
    private static final int ENHANCE_IMAGE_INIT = 0x100;
    private static final int SORT_SHOW = 0x101;
    private static final int MULTI_ORIGIN_PICTURE = 0x102;
    private static final int HIDE_FOCUS_VIEW = 0x200;
    public static final int FINISH_FLASH_ANIM = 0x201;
    private static final int SHOW_FLASH_ANIM = 0x301;

    public static final int initialIndex = 0;

    public View focusView;
    public View exampleView;
    public View ocrExampleView;
    public ImageView ocrExampleImage;
    public LinearLayout moreFeatureLayout;
    public int previewWidth;
    public int previewHeight;
    public UiHandler uiHandler;
    public CornerTracker borderDetector;
    /**
     * Result of the last detection pass: 0 means no usable corners, 1 means corners matched, and
     * the negative values -1, -3, -4 and -10 select toast texts in drawEdges.
     */
    public int edgeStatus = 0;
    /**
     * Reused frame copy, allocated on the first analysed frame at 1.5 bytes per pixel and read by
     * run() on the crop thread.
     */
    public byte[] frameData;
    /**
     * Set only by the ENHANCE_IMAGE_INIT message, so no frame reaches run() before the SDK context
     * exists.
     */
    public boolean frameCallbackEnabled = false;
    /**
     * UI rotation last applied by rotateLightIcons, in animation degrees (0, -90, 90 or 180);
     * toasts are drawn at this angle.
     */
    public int degree;
    public HorizontalZoomSlideBar zoomSlideBar;
    /**
     * Device orientation from computeOrientation, one of 0, 90, 180 or 270; it is added to the
     * camera rotation when a photo is saved and chooses how book pages are split.
     */
    public int sensorRotation;
    /**
     * Holds dp until initViews multiplies it by the display density; afterwards it is pixels.
     */
    public int markerSizeDp = 14;
    /**
     * While sensorEnabled is set, run() reports status -4 for detectDelayMs after this time.
     */
    public long detectStartTime = 0L;
    /**
     * Time the current run of status-1 frames began; 0 means the corners are not stable.
     */
    public long stableSince = 0L;
    /**
     * Time of the last automatic autofocus; run() waits at least 2000 ms before starting another.
     */
    public long lastAutoFocusTime = 0L;
    public int strokeWidth = 6;
    /**
     * Set by a single-finger press and cleared by any multi-finger event, so a pinch does not end
     * in a focus tap.
     */
    public boolean touchPending;
    public final Paint edgePaint = new Paint();
    public final Path edgePath = new Path();
    public int detectDelayMs = 500;
    public boolean capturing = false; //照片刚被拍摄或录入，但还没完成裁剪和显示到底部的过程
    public boolean flashAnimating = false; // 扫描动画执行过程
    /**
     * Handler on the "crop" HandlerThread; it runs the detection passes and receives the SDK init
     * message handled by CropMessageCallback.
     */
    public Handler cropHandler;
    public ScannerSDK scannerSdk = null;
    /**
     * Context handle from the SDK, passed to every detectBorderYuv call and destroyed in
     * onDestroy.
     */
    public int threadContext;
    /**
     * 0 means no task id yet; the first save draws one from idGenerator, and it names the
     * directory all page files go into.
     */
    public long taskId;
    /**
     * Also lets the first mode switch keep pages passed in from outside without the discard
     * dialog; checkUnsavedBeforeSwitch clears it.
     */
    public boolean pendingDataRestore = false; // 页面显示时，有外部的操作数据
    /**
     * Lets onCheckedChanged accept the setChecked call that onClick makes, because the checkbox is
     * not pressed in that case.
     */
    public boolean userToggled = false;
    /**
     * True while a frame is being analysed or an automatic capture is underway; onPreviewFrame
     * drops frames while it is set.
     */
    public boolean busy = false;
    public final SnowflakeIdWorker idGenerator = new SnowflakeIdWorker();
    public ShakeDetector sensorListener;
    public ExitController exitController;
    public LinearLayout finishLayout;
    public ImageView imgView;
    /**
     * The first onResume follows onStart, which already starts the preview, so the camera is only
     * resumed from the second onResume on.
     */
    public boolean resumedOnce = false;
    public boolean sensorEnabled = true;
    public boolean autoTakePhoto = true;
    public boolean multiPhotoMode = false;
    public boolean autoCrop = true;
    /**
     * Gates both detection and the manual shutter; switchMode clears it and applyModeLayout or a
     * dialog button sets it again.
     */
    public boolean captureEnabled;
    /**
     * Position in titles and in the tab bar; 7 is the book mode, which yields two pages per shot
     * and never auto-captures, 6 the card mode, 3 the AI mode.
     */
    public int currentIndex = 4;
    public ScanSettings scanSettings;
    public ThreeButtonTipDialog multiPopup;
    public ThreeButtonTipDialog exitPopup;
    public ThreeButtonTipDialog rotatePopup;
    /**
     * 灯光相关配置
     */
    public View lightPopupView;
    /**
     * Flash mode string as used by Camera.Parameters. applySettings switches on it, which throws
     * on null, so initCamera sets it before applySettings first runs.
     */
    public String lightMode;
    public PopupWindow lightPopup;
    public ImageView flashImage;
    public View flashView;

    public boolean toastEnabled = true;
    public long lastToastTime = 0L;
    public int toastIntervalMs = 2500; //toast 频率控制
    public boolean fromCacheRestore = false;
    /**
     * Volatile because it is replaced on the main thread (onStart, shutdownExecutorNow) while
     * background code reads it; null between a shutdown and the next onStart.
     */
    public volatile ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Copy-on-write so dispatchTouchEvent can iterate while listeners are added or removed.
     */
    public final CopyOnWriteArrayList<TouchListener> touchListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the tap-to-focus scale animation, so a new tap can cancel the one still running.
     */
    public AnimatorSet flashAnimator;
    public TabLayout tabLayout;
    public LegacyCameraView cameraView;
    /**
     * Clicks within 600 ms of the previous one are ignored.
     */
    public long lastClickTime;
    /**
     * Order matters: an index here is both the tab position and the currentIndex value, and the
     * fourth entry gets a gradient title in initViews.
     */
    public final String[] titles = {"拍图翻译", "表格识别", "图片转word", "AI解文", "扫文档", "文字识别", "扫证件", "扫书籍"};

    /**
     * Static setters used by UiHandler; each stores the flag and returns it unchanged.
     */
    public static boolean setBusy(ScannerDocumentActivity activity, boolean z) {
        activity.busy = z;
        return z;
    }

    public static boolean setCapturing(ScannerDocumentActivity activity, boolean z) {
        activity.capturing = z;
        return z;
    }

    public static boolean setFlashAnimating(ScannerDocumentActivity activity, boolean z) {
        activity.flashAnimating = z;
        return z;
    }

    public static boolean setFrameCallbackEnabled(ScannerDocumentActivity activity, boolean z) {
        activity.frameCallbackEnabled = z;
        return z;
    }

    /**
     * Returns its argument with no side effect.
     */
    public static boolean identity(ScannerDocumentActivity scannerDocumentActivity, boolean z) {
        return z;
    }

    public TextView imgNumText;
    public RotateToast rotateToast;
    public RotateToast rotateToast2;
    public TextView translateEnToCnView;
    public TextView translateCnToEnView;
    /**
     * The page list for the current task, replaced by a "data" extra in parseParams or
     * onNewIntent.
     */
    public EditParams taskEntity = new EditParams(1, EditParams.DealType.NEW_TASK);
    public AiFunction initialAiAnalyseType;
    /**
     * Target mode of the last discard dialog, reused when rotateLightIcons rebuilds the dialog
     * with null.
     */
    public int lastRotationValue;
    public TextView aiAnalyseTypeNameView;

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_cloud_scanner_document;
    }

    @Override
    public void parseParams() {
        // Each extra is read only when present, so the field defaults stay in place otherwise. A
        // "data" extra marks pendingDataRestore, letting the first mode switch keep its pages.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("index")) {
            currentIndex = intent.getIntExtra("index", 4);
        }
        if (bundle != null && bundle.containsKey("fromCacheRestore")) {
            fromCacheRestore = intent.getBooleanExtra("fromCacheRestore", false);
        }
        if (bundle != null && bundle.containsKey("aiAnalyseType")) {
            initialAiAnalyseType = (AiFunction) intent.getSerializableExtra("aiAnalyseType");
        }
        if (bundle != null && bundle.containsKey("data")) {
            taskEntity = (EditParams) intent.getSerializableExtra("data");
            // The null check avoids unboxing a missing id; taskId then stays 0 and is assigned on
            // the first save.
            if (taskEntity.getLocalTaskId() != null) {
                taskId = taskEntity.getLocalTaskId();
            }
            pendingDataRestore = true;
        }
    }

    @Override
    public void initViews() {
        // initCamera has to come first: it sets lightMode, which the switch in applySettings needs
        // to be non-null. Views from onPreInit are also used here through applySettings and
        // refreshDocList.
        initCamera();
        findViewById(R.id.iv_light).setOnClickListener(this);
        findViewById(R.id.tv_light).setOnClickListener(this);
        findViewById(R.id.tv_take_photo_auto).setOnClickListener(this);
        findViewById(R.id.tv_scanner_multi).setOnClickListener(this);
        findViewById(R.id.tv_crop_auto).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.cb_take_photo_auto)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cb_scanner_multi)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cb_crop_auto)).setOnCheckedChangeListener(this);
        // 隐藏状态栏
        Window window = getWindow();
        // Full screen with translucent bars; onWindowFocusChanged applies the immersive flags
        // again each time focus returns.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // markerSizeDp and strokeWidth are converted to pixels here, for example 14 × density 3 = 42.
        markerSizeDp = (int) (markerSizeDp * getResources().getDisplayMetrics().density);
        strokeWidth = (int) (strokeWidth * getResources().getDisplayMetrics().density);
        edgePaint.setStrokeWidth(strokeWidth);

        // The shake detector and its listener are built only when sensorEnabled is set.
        if (sensorEnabled) {
            sensorListener = new ShakeDetector(this);
            sensorListener.listener = new DeviceShakeListener(this);
        }
        // Settings are applied before the tabs are built, so the checkboxes already show the
        // stored state.
        applySettings();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Builds one custom text view per title; the selected state turns the text white,
        // otherwise it is grey.
        for (int i = 0; i < titles.length; i++) {
            // With {selected, enabled} listed first, a selected tab matches white before the plain
            // enabled state can match grey.
            int[] colors = {Color.WHITE, Color.parseColor("#7A7A7A")};
            int[][] states = {new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            TextView txtTitle;
            if (titles[i].equals("AI解文")) {
                GradientTextView gradientTextView = new GradientTextView(this);
                txtTitle = gradientTextView;
                int startColor = Color.parseColor("#3AFEF2");
                int endColor = Color.parseColor("#67B6FF");
                gradientTextView.startColor = startColor;
                gradientTextView.endColor = endColor;
                TextPaint paint = txtTitle.getPaint();
                paint.setShader(new LinearGradient(0f, 0f, txtTitle.getWidth(), 0f, startColor, endColor,
                        Shader.TileMode.CLAMP));
                txtTitle.invalidate();
            } else {
                txtTitle = new TextView(this);
            }

            txtTitle.setText(titles[i]);
            txtTitle.setTextSize(16);
            txtTitle.setTextColor(colorStateList);
            TabLayout.Tab tabTest = tabLayout.newTab()
                    .setText(titles[i])
                    .setCustomView(txtTitle);
            // Only the tab at currentIndex is added as selected; the listener is added afterwards,
            // so this selection does not call switchMode.
            tabLayout.addTab(tabTest, i, currentIndex == i);
        }

        tabLayout.addOnTabSelectedListener(this);
        // initScanner returns early without camera permission; onPermissionsGranted calls it
        // again.
        initScanner();
        refreshDocList();
        // resumeFlow decides whether to restore outside data, the disk cache or the default mode.
        resumeFlow();
    }

    /**
     * Creates uiHandler and the crop thread only once camera permission is held. The SDK is
     * fetched and its context created on a separate thread; it then sends initCode to cropHandler,
     * and CropMessageCallback turns that into ENHANCE_IMAGE_INIT on the main thread, which is what
     * enables frame analysis.
     */
    public final void initScanner() {
        if (!checkCameraPermission(R.string.cls_permission_request,
                R.string.cls_permission_request_camera, 103, null)) {
            return;
        }
        // Constructed on the calling main thread, so the handler processes messages there.
        uiHandler = new UiHandler(this);
        HandlerThread handlerThread = new HandlerThread("crop");
        handlerThread.start();
        cropHandler = new Handler(handlerThread.getLooper(), new CropMessageCallback());
        new Thread(new Runnable() {
            @Override
            public void run() {
                scannerSdk = ScannerSdkHelper.getInstance(ScannerDocumentActivity.this);
                threadContext = scannerSdk.initThreadContext();
                cropHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
            }
        }).start();
    }

    /**
     * Loads the stored settings for key 0 or builds defaults (auto photo on, multi off, auto crop
     * on), then syncs the three flags, checkboxes, label colours and flash icon. The setChecked
     * calls here reach onCheckedChanged but stop at its guard, because nothing is pressed and
     * userToggled is false.
     */
    public final void applySettings() {
        scanSettings = DataManager2.getCameraSetting(0);
        if (scanSettings == null) {
            scanSettings = new ScanSettings();
            scanSettings.setIsAutoPhoto(true);
            scanSettings.setIsMultiPhoto(false);
            scanSettings.setIsAutoCrop(true);
            scanSettings.setLightMode(null);
            scanSettings.setType(0);
        }
        autoTakePhoto = scanSettings.getIsAutoPhoto();
        multiPhotoMode = scanSettings.getIsMultiPhoto();
        autoCrop = scanSettings.getIsAutoCrop();
        // With no stored mode, lightMode keeps its current value and the camera is not touched.
        if (scanSettings.getLightMode() != null) {
            lightMode = scanSettings.getLightMode();
            cameraView.setLightMode(lightMode);
        }
        ((CheckBox) findViewById(R.id.cb_take_photo_auto)).setChecked(autoTakePhoto);
        ((CheckBox) findViewById(R.id.cb_scanner_multi)).setChecked(multiPhotoMode);
        ((CheckBox) findViewById(R.id.cb_crop_auto)).setChecked(autoCrop);
        ((TextView) findViewById(R.id.tv_take_photo_auto)).setTextColor(getResources().getColor(autoTakePhoto ?
                R.color.cls_color_blue_55A3FF : R.color.cls_white));
        ((TextView) findViewById(R.id.tv_scanner_multi)).setTextColor(getResources().getColor(multiPhotoMode ?
                R.color.cls_color_blue_55A3FF : R.color.cls_white));
        ((TextView) findViewById(R.id.tv_crop_auto)).setTextColor(getResources().getColor(autoCrop ?
                R.color.cls_color_blue_55A3FF : R.color.cls_white));
        // Matches the Camera.Parameters flash values; any other string leaves the icon as it was.
        switch (lightMode) {
            case "auto":
                findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_auto);
                break;
            case "torch":
                findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_on);
                break;
            case "on":
                findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_open);
                break;
            case "off":
                findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_off);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the torch off on the camera but still stores "torch", so onResume and onCameraReady
     * can switch it back on. switchMode calls this and then applySettings, which reapplies the
     * stored mode.
     */
    public final void saveSettings() {
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(lightMode)) {
            cameraView.setLightMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        scanSettings.setIsAutoCrop(autoCrop);
        scanSettings.setIsMultiPhoto(multiPhotoMode);
        scanSettings.setIsAutoPhoto(autoTakePhoto);
        scanSettings.setLightMode(lightMode);
        DataManager2.saveCameraSetting(scanSettings);
    }

    /**
     * Binds the views and click targets the rest of the screen uses; initViews, refreshDocList and
     * setTranslateMode depend on them. The translation direction starts as English to Chinese (1).
     */
    @Override
    public void onPreInit() {
        flashView = findViewById(R.id.v_flash);
        exampleView = findViewById(R.id.cl_example);
        ocrExampleView = findViewById(R.id.cl_ocr_example);
        ocrExampleImage = findViewById(R.id.cl_ocr_example_image);
        moreFeatureLayout = findViewById(R.id.ll_more_feature);
        moreFeatureLayout.setVisibility(View.VISIBLE);
        moreFeatureLayout.setOnClickListener(this);
        imgNumText = findViewById(R.id.tv_num_doc);
        flashImage = findViewById(R.id.iv_anim);
        imgView = findViewById(R.id.iv_choose_doc);
        imgView.setOnClickListener(this);
        rotateToast = findViewById(R.id.rotate_toast);
        rotateToast2 = findViewById(R.id.rotate_toast_2);
        translateEnToCnView = findViewById(R.id.tv_translate_en_to_cn);
        translateCnToEnView = findViewById(R.id.tv_translate_cn_to_en);
        zoomSlideBar = findViewById(R.id.horizontalZoomSliderBar);
        aiAnalyseTypeNameView = findViewById(R.id.tv_ai_analyse_type_name);
        finishLayout = findViewById(R.id.tv_finish);
        finishLayout.setOnClickListener(this);
        findViewById(R.id.cl_bottom_doc).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_gallery).setOnClickListener(this);
        findViewById(R.id.cl_identity).setOnClickListener(this);
        findViewById(R.id.cl_bank).setOnClickListener(this);
        findViewById(R.id.cl_house).setOnClickListener(this);
        findViewById(R.id.cl_card).setOnClickListener(this);
        findViewById(R.id.take_photo_id).setOnClickListener(this);
        findViewById(R.id.tv_scanner_example).setOnClickListener(this);
        findViewById(R.id.cl_ocr_scanner_example).setOnClickListener(this);
        translateEnToCnView.setOnClickListener(this);
        translateCnToEnView.setOnClickListener(this);
        exitController = new ExitController(this);
        setTranslateMode(1);
        // Height over width: a 2340 × 1080 screen gives about 2.17 and keeps the margins, while
        // 1920 × 1080 gives about 1.78 and drops the top margins. The casts assume both views sit
        // in a RelativeLayout.
        float ratio = (float) FileUtils.getScreenHeight() / FileUtils.getScreenWidth();
        if (ratio <= 2) {
            View tabLayout = (View) this.findViewById(R.id.tab_layout);
            if (tabLayout != null) {
                ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = 0;
                tabLayout.setLayoutParams(layoutParams);
            }

            View rl_take_photo_operate_layout = (View) this.findViewById(R.id.rl_take_photo_operate_layout);
            if (tabLayout != null) {
                ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = 0;
                tabLayout.setLayoutParams(layoutParams);
            }
            if (rl_take_photo_operate_layout != null) {
                ViewGroup.LayoutParams layoutParams1 = rl_take_photo_operate_layout.getLayoutParams();
                ((RelativeLayout.LayoutParams) layoutParams1).topMargin = 0;
                rl_take_photo_operate_layout.setLayoutParams(layoutParams1);
            }
        }
    }

    /**
     * One detection pass on the crop thread over frameData. It updates edgeStatus and stableSince,
     * asks the camera view to redraw, and may start an automatic capture. Every path ends by
     * clearing busy, except the one that starts autofocus, where busy stays set to block further
     * frames.
     */
    @Override
    public void run() {
        // If the screen is not resumed, the pass ends and busy is cleared so a later frame can
        // start another.
        if (!resumed) {
            busy = false;
            return;
        }
        busy = true;
        // The SDK returns corner coordinates of the preview frame; the first eight values are read
        // as four x,y pairs.
        int[] rectPoints = scannerSdk.detectBorderYuv(threadContext, frameData,
                7, previewWidth, previewHeight);
        boolean hasPoints = true;
        // A non-empty result is assumed to hold at least eight values. Any coordinate equal to 0
        // counts as a missing corner, so the whole result is treated as no detection.
        if (rectPoints != null && rectPoints.length > 0) {
            int[] pointF = new int[8];
            System.arraycopy(rectPoints, 0, pointF, 0, 8);
            for (int point : pointF) {
                if (point == 0) {
                    hasPoints = false;
                    break;
                }
            }
            // Without captureEnabled, found corners are handled like none, so the overlay resets
            // in modes where shooting is blocked.
            if (hasPoints && captureEnabled) {
                int previousEdgeStatus = edgeStatus;
                // The tracker compares the new corners with earlier ones and returns the status
                // that drawEdges and the capture logic use.
                edgeStatus = borderDetector.matchCorners(pointF, null, false, this);
                // During the first detectDelayMs after detectStartTime the status is forced to -4,
                // which drawEdges shows as its find-the-document toast and which never counts as
                // stable.
                if (sensorEnabled && System.currentTimeMillis() - detectStartTime <= detectDelayMs) {
                    edgeStatus = -4;
                }
                // The tracker's frame animation starts only when the previous pass found nothing.
                if (previousEdgeStatus == 0) {
                    borderDetector.animateFrames();
                }
                // stableSince keeps its first time across consecutive status-1 passes, so it
                // measures how long the corners have held.
                if (edgeStatus == 1) {
                    if (stableSince == 0) {
                        stableSince = System.currentTimeMillis();
                    }
                } else {
                    stableSince = 0;
                }
            } else {
                edgeStatus = 0; //未检测到边线角点
                stableSince = 0;
                borderDetector.resetToStart();
            }
        } else {
            edgeStatus = 0; //未检测到边线角点
            stableSince = 0;
            borderDetector.resetToStart();
        }
        // postInvalidate because this runs off the main thread; drawEdges then paints the new
        // corners.
        cameraView.renderView.postInvalidate();
        //autoTakePhoto 为true才能自动拍照
        //capturing 为true，手动拍照的过程中 不自动拍照
        if (currentIndex != 7 && autoTakePhoto && stableSince != 0 && System.currentTimeMillis() - stableSince >= 1000) { //大于1秒 稳定状态 才拍照，相隔超过2000毫秒
            // Auto capture needs a non-book mode, auto photo on and at least 1000 ms of status 1.
            // For example, stable from t=10 000 qualifies at t=11 000, but if the last autofocus
            // was at t=9 500 then 1 500 ms is under 2 000, so the pass ends and a later frame
            // retries.
            if ((System.currentTimeMillis() - lastAutoFocusTime) < 2000) {
                busy = false;
                return;
            }
            // While a capture is already in progress no second autofocus starts; busy then stays
            // as it was.
            if (!capturing) { //自动拍照时，可以自动对焦
                if (isMultiCapture()) {
                    exitController.onCaptureStart();
                }
                // Posted because view changes must run on the main thread.
                uiHandler.post(new TranslateLayoutHider(this));
                lastAutoFocusTime = System.currentTimeMillis();
                capturing = true; //拍照的过程不能进行其他操作
                busy = true;
                try {
                    // Control passes to AutoFocusListener; busy and capturing stay set until the
                    // capture result is handled.
                    cameraView.camera.autoFocus(new AutoFocusListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    capturing = false;
                    busy = false;
                }
            }
        } else {
            busy = false;
        }
    }

    /**
     * Receives the shot's JPEG bytes. It refuses the shot when the page limit would be passed;
     * otherwise, in multi or book mode, it first starts the fly-in animation with a reduced copy,
     * then decodes, rotates and saves the full image on the executor and posts the result to
     * UiHandler.
     */
    @Override
    public void onPictureTaken(byte[] data) {
        String message = "onPicture:" + data.length;
        int currentPageSize = 1;
        // Book shots become two pages, so the limit check reserves two places.
        if (currentIndex == 7) { //扫书籍一次拍照生成两张图
            currentPageSize = 2;
        }
        // With 299 pages a book shot needs 301 and is refused: the limit toast appears and the
        // shutter loses its listener until refreshDocList or onMultiDisabled restores it.
        if (taskEntity.getList().size() + currentPageSize > 300) {
            busy = false;
            capturing = false;
            findViewById(R.id.tv_toast).setVisibility(View.VISIBLE);
            findViewById(R.id.take_photo_id).setOnClickListener(null);
            return;
        }
        //连拍 则拍完照片--》显示背景图 然后飞到--》选择图片
        //单拍--》处理图片--》跳转到--》选择图片
        if (isMultiCapture()) { //连拍
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Scales the photo to screen width, e.g. a 4000-pixel-wide photo on a 1080-pixel
            // screen gives 0.27.
            final float scale = FileUtils.getScreenWidth() / (float) originalBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap newBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
            // createBitmap can hand back the source itself, so the original is recycled only when
            // a new bitmap was made.
            if (!newBitmap.equals(originalBitmap)) originalBitmap.recycle();
            Message msg = Message.obtain();
            msg.obj = newBitmap;
            msg.what = SHOW_FLASH_ANIM;
            uiHandler.sendMessage(msg);
        }
        // The bytes are decoded again here at full size, separate from the animation copy.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The first save of a session creates the task id that names its directory.
                if (taskId == 0) {
                    // 创建本地生成唯一taskId
                    taskId = idGenerator.nextId();
                }
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                Bitmap originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                int rotation = cameraView.getmRotation();
                String message = "rotation:" + rotation;
                message = "mSensorRotation:" + sensorRotation;
                message = "originalBitmap width:" + originBitmap.getWidth() + " height:" + originBitmap.getHeight();
                // 旋转原图
                Matrix matrix = new Matrix();
                // Rotates by device plus camera rotation, e.g. 90 + 90 = 180 degrees.
                matrix.postRotate(sensorRotation + rotation);
                Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);

                // Multi and book shots go to MULTI_ORIGIN_PICTURE, which stays on the camera;
                // single shots go to SORT_SHOW, which opens the sort screen.
                int type = isMultiCapture() ? MULTI_ORIGIN_PICTURE : SORT_SHOW;
                Message msg = Message.obtain();
                msg.what = type;
                // saveCapturedBitmaps recycles the rotated bitmap in non-book modes; the decoded
                // original is recycled just after.
                msg.obj = saveCapturedBitmaps(bitmap, "0");
                originBitmap.recycle();
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows the AI mode layout: example panels hidden, shutter and bottom strip hidden, tabs and
     * camera toggles visible. With needShowFragment it also shows the AI feature fragment, found
     * by tag and reused, or created on first use with the initial type and this activity as its
     * listener.
     */
    public final void showAiFeatureTabs(boolean needShowFragment) {
        ocrExampleView.setVisibility(View.GONE);
        exampleView.setVisibility(View.GONE);
        if (needShowFragment) {
            hideAllFragments();
            // Looked up by tag so repeated calls show the same fragment instead of adding copies.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_AI_ANALYSE_FEATURE_TABS");
            if (fragment == null) {
                AiAnalyseTabsFragment tabsFragment = new AiAnalyseTabsFragment();
                fragment = tabsFragment;
                tabsFragment.selectedMode = initialAiAnalyseType;
                tabsFragment.modeListener = this;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.frameLayout, fragment, "FRAGMENT_TAG_AI_ANALYSE_FEATURE_TABS");
            }
            // Allowing state loss lets this run after onActivityResult, when the state may already
            // be saved.
            ft.commitAllowingStateLoss();
        }
        findViewById(R.id.take_photo_id).setVisibility(View.GONE);
        findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
        findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
        setCameraControlsVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the AI fragment. Types that need typed text open the text screen, whose return
     * calls showAiFeatureTabs again. A null mode blocks capture; any other mode enables capture
     * with task and export type 6/6, the pair restoreFromCache maps back to mode 3.
     */
    @Override
    public void onAiAnalyseTypeChange(AiFunction mode, boolean needInputText) {
        if (needInputText) {
            Intent intent = new Intent(this, AIAnalyseEnterTextActivity.class);
            intent.putExtra("inType", AIAnalyseEnterTextActivity.InType.SCANNER_DOCUMENT);
            startActivityForResult(intent, REQUEST_AI_ANALYSE_TEXT);
            return;
        }
        if (mode == null) {
            taskEntity.setAiAnalyseType(null);
            captureEnabled = false;
            showAiFeatureTabs(false);
        } else {
            captureEnabled = true;
            taskEntity.setTaskAndExpType(6, 6);
            taskEntity.setAiAnalyseType(mode);
            applyModeLayout();
        }
    }

    /**
     * One dispatcher for the screen's views and for the light popup's options, all behind a 600 ms
     * debounce. The three text toggles flip a flag and set the matching checkbox with userToggled
     * raised, so onCheckedChanged runs its toast and colour change even though nothing was
     * pressed.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.iv_light || v.getId() == R.id.tv_light) {
            showLightPopup(v);
        } else if (v.getId() == R.id.tv_take_photo_auto) {
            autoTakePhoto = !autoTakePhoto;
            userToggled = true;
            ((CheckBox) findViewById(R.id.cb_take_photo_auto)).setChecked(autoTakePhoto);
        } else if (v.getId() == R.id.tv_scanner_multi) {
            multiPhotoMode = !multiPhotoMode;
            userToggled = true;
            ((CheckBox) findViewById(R.id.cb_scanner_multi)).setChecked(multiPhotoMode);
        } else if (v.getId() == R.id.tv_crop_auto) {
            autoCrop = !autoCrop;
            userToggled = true;
            ((CheckBox) findViewById(R.id.cb_crop_auto)).setChecked(autoCrop);
        } else if (v.getId() == R.id.btn_light_auto || v.getId() == R.id.ll_light_auto) {
            // Each light option updates the icon, the camera and lightMode; the popup's dismiss
            // listener then copies lightMode into scanSettings.
            highlightLightOption(v);
            findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_auto);
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_AUTO);
            lightMode = Camera.Parameters.FLASH_MODE_AUTO;
            dismissLightPopup();
        } else if (v.getId() == R.id.btn_light_open || v.getId() == R.id.ll_light_open) {
            highlightLightOption(v);
            findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_open);
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_ON);
            lightMode = Camera.Parameters.FLASH_MODE_ON;
            dismissLightPopup();
        } else if (v.getId() == R.id.btn_light_off || v.getId() == R.id.ll_light_off) {
            highlightLightOption(v);
            findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_off);
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_OFF);
            lightMode = Camera.Parameters.FLASH_MODE_OFF;
            dismissLightPopup();
        } else if (v.getId() == R.id.btn_light_on || v.getId() == R.id.ll_light_on) {
            highlightLightOption(v);
            findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_on);
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_TORCH);
            lightMode = Camera.Parameters.FLASH_MODE_TORCH;
            dismissLightPopup();
        } else if (v.getId() == R.id.iv_back) { //返回按钮
            onBackPressed();
        } else if (v.getId() == R.id.iv_gallery) {
            // Storage permission comes first; without it, EasyPermissions callbacks decide what
            // happens next.
            if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 103, null)) {
                return;
            }
            // Up to 300 album images; the paths come back in onActivityResult under
            // REQUEST_CODE_GALLERY.
            new ImageSelector().openAlbum(this).setMaxCount(300).setRequestCode(REQUEST_CODE_GALLERY).start();
        } else if (v.getId() == R.id.cl_identity) { //证件照
            highlightCardType(v.getId());
            taskEntity.setTaskType(2);
        } else if (v.getId() == R.id.cl_bank) { //银行卡
            highlightCardType(v.getId());
            taskEntity.setTaskType(3);
        } else if (v.getId() == R.id.cl_house) { //户口本
            highlightCardType(v.getId());
            taskEntity.setTaskType(4);
        } else if (v.getId() == R.id.cl_card) { //名片扫描
            highlightCardType(v.getId());
            taskEntity.setTaskType(5);
        } else if ((v.getId() == R.id.iv_choose_doc || v.getId() == R.id.cl_bottom_doc) && taskEntity.getList().size() > 0) { //已选文档
            openSortOperation();
        } else if (v.getId() == R.id.take_photo_id) {
            takePhotoClick();
        } else if (v.getId() == R.id.tv_scanner_example) {
            // The example screen needs a live camera, because it receives the current zoom along
            // with the task.
            if (cameraView.camera == null) return;
            Intent intent = new Intent(ScannerDocumentActivity.this, ScannerIdentityActivity.class);
            intent.putExtra("zoom", cameraView.camera.getParameters().getZoom());
            intent.putExtra("entity", taskEntity);
            startActivity(intent);
        } else if (v.getId() == R.id.cl_ocr_scanner_example) {
            applyModeLayout();
        } else if (v.getId() == R.id.tv_translate_en_to_cn) {
            int type = 1;
            setTranslateMode(type);
        } else if (v.getId() == R.id.tv_translate_cn_to_en) {
            int type = 2;
            setTranslateMode(type);
        } else if (v.getId() == R.id.ll_more_feature) {
            // This screen finishes when the feature list opens.
            startActivity(new Intent(this, CloudScannerFeatureListActivity.class));
            finish();
        } else if (v.getId() == R.id.tv_finish) {
            // Marks the task to finish automatically before the usual wait for background saves in
            // openSortOperation.
            taskEntity.setAutoFinish(true);
            openSortOperation();
        }
    }

    /**
     * 拍照功能
     */
    private void takePhotoClick() {
        // Manual shutter: ignored while a capture is being processed or while the mode blocks
        // shooting. It hides the translation bar and sets capturing, which also blocks automatic
        // capture, touches and back presses.
        if (capturing) { //如果正在处理拍立得，则屏蔽手动拍照
            return;
        }
        //aiAnalyseSetting 可见，拍照也隐藏掉
        if (!captureEnabled) {
            return;
        }
        findViewById(R.id.ll_translate_layout).setVisibility(View.GONE);
        capturing = true;
        // In multi or book mode the exit controller is told a capture has started, as in the
        // automatic path.
        if (isMultiCapture()) {
            exitController.onCaptureStart();
        }
        cameraView.takePicture();
    }

    public final void dismissLightPopup() {
        if (lightPopup != null && lightPopup.isShowing()) {
            lightPopup.dismiss();
        }
    }

    /**
     * Binds the focus ring and camera view, starts with the flash off, and routes preview touches
     * to onPreviewTouch.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initCamera() {
        focusView = findViewById(R.id.iv_focus);
        cameraView = findViewById(R.id.cameraView);
        cameraView.setLightMode(Camera.Parameters.FLASH_MODE_OFF);
        lightMode = Camera.Parameters.FLASH_MODE_OFF;
        cameraView.setOnTouchListener(this::onPreviewTouch);
    }

    /**
     * The executor is rebuilt when onStop or openSortOperation shut it down; the flags are reset
     * because the interrupted tasks can no longer clear them. The crop thread is rebuilt when it
     * is missing, and the preview starts with this activity as listener.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (executor == null || executor.isTerminated()) {
            executor = Executors.newCachedThreadPool();
            capturing = false;
            busy = false;
        }
        if (cropHandler == null) {
            initScanner();
        }

        cameraView.startPreview((CameraEventListener) this);
    }

    /**
     * Any capture or animation state from before the pause is cleared so touches and shooting work
     * again. The preview size is copied when the camera view already knows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        capturing = false;
        flashAnimating = false;
        Camera.Size previewSize = cameraView.previewSize;
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        }
        // Only from the second resume on, since the first follows the onStart that starts the
        // preview.
        if (resumedOnce) {
            cameraView.setResumeCamera(cameraView);
        }
        resumedOnce = true;
        // Brings the torch back after saveSettings turned it off in onStop.
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(lightMode)) {
            cameraView.setLightMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Teardown in order: stop background tasks, quit the crop looper (queued passes are dropped),
     * release the SDK context, drop pending UI messages, unregister the shake sensor, then clear
     * listeners and the page list.
     */
    @Override
    public void onDestroy() {
        shutdownExecutorNow();
        if (cropHandler != null) {
            cropHandler.getLooper().quit();
            cropHandler = null;
        }
        if (scannerSdk != null) {
            scannerSdk.destroyContext(threadContext);
            scannerSdk = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (sensorListener != null) {
            sensorListener.sensorManager.unregisterListener(sensorListener);
        }
        touchListeners.clear();
        taskEntity.getList().clear();
        super.onDestroy();
    }

    /**
     * Per-frame entry point. The tracker is created from the first frame's size even when the
     * frame is skipped. Frames are dropped while busy or before the SDK is ready; otherwise the
     * average luma decides keep-screen-on, the frame is copied and a detection pass is posted when
     * capture is allowed.
     */
    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (borderDetector == null) { //第一次 进来 到这里 初始化 数据
            borderDetector = new CornerTracker(width, height, cameraView);
        }
        if (busy || !frameCallbackEnabled) {
            return;
        }
        int brightness = -1;
        // Averages the first width × height bytes, the luma plane. The int sum holds up to about
        // 8.4 million pixels at 255; a 1920 × 1080 frame at most reaches about 529 million.
        if (data != null && data.length >= width * height) {
            int sumRaw = 0;
            for (int i = 0; i < width * height; i++) {
                sumRaw += (data[i] & 0xFF);
            }
            // For example, a 640 × 480 frame summing 15 360 000 averages 50, which keeps the
            // screen on.
            brightness = sumRaw / (width * height); // 计算亮度
        }
        final int finalBrightness = brightness;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 亮度大于50，keep screen on
                cameraView.setKeepScreenOn(finalBrightness >= 50);
            }
        });
        // The copy covers luma plus half-size chroma: 1280 × 720 needs 1 382 400 bytes. The buffer
        // is sized from the first frame that gets this far.
        previewWidth = width;
        previewHeight = height;
        if (frameData == null) {
            frameData = new byte[width * height * 3 / 2];
        }
        // The crop thread reads its own copy rather than the callback's array.
        System.arraycopy(data, 0, frameData, 0, width * height * 3 / 2); //帧数据 拷贝数据

        if (cropHandler != null && captureEnabled) {
            // busy is set before posting so following frames are dropped until run() clears it.
            busy = true;
            cropHandler.post(this); //在裁切线程中检测边线
        }
    }

    /**
     * Maps accelerometer x and y to a device orientation and turns the controls against it: 90
     * becomes -90 and 270 becomes 90. Book labels go first because only rotateLightIcons updates
     * degree, which both methods use as their skip check.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // A -1 result (device tilted between positions) keeps the previous orientation.
        if (computeOrientation(sensorEvent.values[0], sensorEvent.values[1]) != -1) {
            sensorRotation = computeOrientation(sensorEvent.values[0], sensorEvent.values[1]);
        }
        if (sensorRotation == 0) {
            rotateBookLabels(0);
            rotateLightIcons(0);
        } else if (sensorRotation == 90) {
            rotateBookLabels(-90);
            rotateLightIcons(-90);
        } else if (sensorRotation == 180) {
            rotateBookLabels(180);
            rotateLightIcons(180);
        } else if (sensorRotation == 270) {
            rotateBookLabels(90);
            rotateLightIcons(90);
        }
    }

    /**
     * 传感器相关，旋转book 标签
     *
     * @param degree       界面应该转动的角度
     */
    public final void rotateBookLabels(int degree) {
        // Skips when degree already holds this angle; the method does not write degree itself.
        if (this.degree == degree) {
            return;
        }

        View bookLineTipView = findViewById(R.id.bookLineTip);
        View bookLineView = findViewById(R.id.bookLineView);
        TextView bookPreText = findViewById(R.id.bookPreText);
        TextView bookNextText = findViewById(R.id.bookNextText);

        // The guide moves sideways when turned: with a 1000-pixel line, a 40-pixel tip and 14 dp =
        // 42 pixels, 90 gives 500 - 40 - 42 = 418 pixels right and -90 gives 418 left; other
        // angles return it to 0.
        int lineWidth = bookLineView.getWidth();
        int lineHeight = bookLineTipView.getHeight();
        if (degree == 90) {
            //逆时针旋转 ，往右移动
            lineWidth = (lineWidth / 2) - lineHeight - FileUtils.dpToPxRounded(14);
        } else if (degree == -90) {
            //顺时针旋转 ，往左移动
            lineWidth = -((lineWidth / 2) - lineHeight - FileUtils.dpToPxRounded(14));
        } else {
            lineWidth = 0;
        }

        ObjectAnimator preTranslate = ObjectAnimator.ofFloat(findViewById(R.id.bookPreText), "rotation", degree);
        ObjectAnimator nextTranslate = ObjectAnimator.ofFloat(findViewById(R.id.bookNextText), "rotation", degree);
        ObjectAnimator lineViewTranslate = ObjectAnimator.ofFloat(bookLineTipView, "rotation", degree);
        ObjectAnimator lineViewTranslateX = ObjectAnimator.ofFloat(bookLineTipView, "translationX", lineWidth);
        //执行动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(preTranslate, nextTranslate, lineViewTranslate, lineViewTranslateX);
        animatorSet.setDuration(400);
        animatorSet.start();

        // At -90 and 180 the page order reads reversed, so the two labels swap texts.
        if (degree == 90 || degree == 0) {
            bookPreText.setText("前一页");
            bookNextText.setText("后一页");
        } else {
            bookPreText.setText("后一页");
            bookNextText.setText("前一页");
        }
    }

    /**
     * 旋转图标
     */
    public final void rotateLightIcons(int degree) {
        // Turns the flash, toggle and shutter controls together over 400 ms and records the new
        // angle in degree.
        if (this.degree == degree) {
            return;
        }
        this.degree = degree;
        String message = "degree: " + degree;
        ObjectAnimator lightTip = ObjectAnimator.ofFloat(findViewById(R.id.tv_light), "rotation", degree);
        ObjectAnimator autoTakePhoto = ObjectAnimator.ofFloat(findViewById(R.id.tv_take_photo_auto), "rotation", degree);
        ObjectAnimator multiPhotoTip = ObjectAnimator.ofFloat(findViewById(R.id.tv_scanner_multi), "rotation", degree);
        ObjectAnimator autoCropTip = ObjectAnimator.ofFloat(findViewById(R.id.tv_crop_auto), "rotation", degree);
        ObjectAnimator iv_light = ObjectAnimator.ofFloat(findViewById(R.id.iv_light), "rotation", degree);
        ObjectAnimator autoTakePhotoBox = ObjectAnimator.ofFloat(findViewById(R.id.cb_take_photo_auto), "rotation", degree);
        ObjectAnimator multiPhotoBox = ObjectAnimator.ofFloat(findViewById(R.id.cb_scanner_multi), "rotation", degree);
        ObjectAnimator autoCropBox = ObjectAnimator.ofFloat(findViewById(R.id.cb_crop_auto), "rotation", degree);

        ObjectAnimator bigAddBag = ObjectAnimator.ofFloat(findViewById(R.id.take_photo_id), "rotation", degree);

        AnimatorSet bottomAnimatorSet = new AnimatorSet();
        bottomAnimatorSet.play(lightTip).with(autoTakePhoto).with(multiPhotoTip).with(autoCropTip).with(iv_light)
                .with(autoTakePhotoBox).with(multiPhotoBox).with(autoCropBox)
                .with(bigAddBag);

        bottomAnimatorSet.setDuration(400);
        bottomAnimatorSet.start();

        // An open dialog is dismissed and rebuilt so it appears in the new direction; the discard
        // dialog is rebuilt from lastRotationValue.
        if (ScanRecordHelper.isDialogShowing(exitPopup)) {
            exitPopup.dismiss();
            showBackDialog();
        } else if (ScanRecordHelper.isDialogShowing(multiPopup)) {
            multiPopup.dismiss();
            showMultiDialog();
        } else if (ScanRecordHelper.isDialogShowing(rotatePopup)) {
            rotatePopup.dismiss();
            showRotateDialog(null);
        }
    }

    @Override
    public CameraEventListener.Size getFocusSize() {
        return null;
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size previewSize, Camera.Size pictureSize) {

    }

    @Override
    public void onCameraStatus(int status) {

    }

    /**
     * Applies the current flash mode and links zoom both ways: camera zoom changes show and move
     * the slider, and slider moves set the camera zoom.
     */
    @Override
    public void onCameraReady() {
        cameraView.setLightMode(lightMode);
        zoomSlideBar.setZoomMax(cameraView.getSafeMaxZoom(cameraView.camera));
        cameraView.setZoomChangeListener(new Camera.OnZoomChangeListener() {
            @Override
            public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
                zoomSlideBar.setVisibility(View.VISIBLE);
                zoomSlideBar.setZoomValue(zoomValue);
            }
        });
        zoomSlideBar.setOnSliderChangeListener(new HorizontalZoomSlideBar.OnSliderChangeListener() {
            @Override
            public void onValueChanged(float zoom) {
                Camera mCamera = cameraView.camera;
                // The slider value is truncated, e.g. 3.7 becomes zoom step 3.
                int zoomValue = (int) zoom;
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    // Cameras without zoom support ignore the slider.
                    if (params.isZoomSupported()) {
                        params.setZoom(zoomValue);
                        mCamera.setParameters(params);
                    }
                }
            }
        });

    }

    @Override
    public CameraEventListener.Size getCameraSize() {
        // The size is built with screen height first and width second.
        return new CameraEventListener.Size(FileUtils.getScreenHeight(), FileUtils.getScreenWidth());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String logMessage = tab.getPosition() + "";
        switchMode(tab.getPosition());
    }

    /**
     * Applies a tab choice. Nothing happens while capturing. Capture is blocked first; each case
     * then asks checkUnsavedBeforeSwitch and returns early if the discard dialog opened, which
     * leaves capture blocked and skips the settings save until a dialog button resolves it.
     * Otherwise the mode sets its task and export types and layout, and settings are saved and
     * reloaded.
     */
    public final void switchMode(int mode) {
        if (capturing) { //拍摄立得 中，屏蔽其他操作
            return;
        }
        String message = mode + "";
        // Selects and enlarges the tab without calling back into this method.
        setTabSelection(mode);
        findViewById(R.id.ll_translate_layout).setVisibility(View.GONE);
        captureEnabled = false; //选择一种tag后，拍摄暂时屏蔽
        switch (mode) {
            case 0:
                if (checkUnsavedBeforeSwitch(mode)) return;
                setCaptureVisible(false);
                currentIndex = mode;
                // Export types per mode: 0→4, 1→2, 2→1, 5→3 and 7→5, all with task type 6;
                // restoreFromCache uses the same pairs in reverse.
                taskEntity.setTaskAndExpType(6, 4);
                findViewById(R.id.ll_translate_layout).setVisibility(View.VISIBLE);
                applyModeLayout();
                break;
            case 1:
                if (checkUnsavedBeforeSwitch(mode)) return;
                currentIndex = mode;
                taskEntity.setTaskAndExpType(6, 2);
                // Modes with an example panel keep capture blocked until the panel is tapped,
                // which calls applyModeLayout.
                showExampleView();
                break;
            case 2:
                if (checkUnsavedBeforeSwitch(mode)) return;
                currentIndex = mode;
                taskEntity.setTaskAndExpType(6, 1);
                showExampleView();
                break;
            case 3:
                if (checkUnsavedBeforeSwitch(mode)) return;
                currentIndex = mode;
                // The AI mode sets its types later, in onAiAnalyseTypeChange.
                showAiFeatureTabs(true);
                break;
            // Plain document scanning is task type 1 without an export type.
            case 4:
                if (checkUnsavedBeforeSwitch(mode)) return;
                taskEntity.setTaskType(1);
                currentIndex = mode;
                setCaptureVisible(false);
                applyModeLayout();
                break;
            case 5:
                if (checkUnsavedBeforeSwitch(mode)) return;
                currentIndex = mode;
                taskEntity.setTaskAndExpType(6, 3);
                showExampleView();
                break;
            // Card scanning is task type 2 with the card example shown and the shutter hidden.
            case 6:
                if (checkUnsavedBeforeSwitch(mode)) return;
                findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
                findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
                taskEntity.setTaskType(2);
                currentIndex = mode;
                setCaptureVisible(true);
                break;
            case 7:
                if (checkUnsavedBeforeSwitch(mode)) return;
                currentIndex = mode;
                taskEntity.setTaskAndExpType(6, 5);
                showExampleView();
                break;
            default:
                break;
        }
        // saveSettings turns off the torch; applySettings then reapplies the stored flash mode and
        // syncs the toggles.
        saveSettings();
        applySettings();
    }

    /**
     * Returns true, after opening the discard dialog for the requested mode, when pages exist and
     * were not passed in from outside. Otherwise the outside-data flag is used up, so only the
     * first switch after such data skips the dialog.
     */
    public final boolean checkUnsavedBeforeSwitch(int mode) {
        if (taskEntity.getList().size() > 0 && !pendingDataRestore) {
            showRotateDialog(mode);
            return true;
        }
        pendingDataRestore = false;
        return false;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Any granted request restarts scanner setup and the preview.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initScanner();
        cameraView.startPreview((CameraEventListener) this);
    }

    /**
     * Any denied request closes the screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        finish();
    }

    /**
     * Acts as a toggle: a second tap closes the open popup. Each opening inflates a fresh view,
     * wires all eight option views to onClick and marks the current mode.
     */
    public final void showLightPopup(View anchor) {
        if (this.lightPopup != null && this.lightPopup.isShowing()) {
            this.lightPopup.dismiss();
            return;
        }
        this.lightPopupView = LayoutInflater.from(this).inflate(R.layout.cls_pop_scanner_light, null);
        this.lightPopupView.findViewById(R.id.btn_light_auto).setOnClickListener(this);
        this.lightPopupView.findViewById(R.id.btn_light_open).setOnClickListener(this);
        this.lightPopupView.findViewById(R.id.btn_light_off).setOnClickListener(this);
        this.lightPopupView.findViewById(R.id.btn_light_on).setOnClickListener(this);
        this.lightPopupView.findViewById(R.id.ll_light_auto).setOnClickListener(this);
        this.lightPopupView.findViewById(R.id.ll_light_open).setOnClickListener(this);
        this.lightPopupView.findViewById(R.id.ll_light_off).setOnClickListener(this);
        this.lightPopupView.findViewById(R.id.ll_light_on).setOnClickListener(this);
        switch (lightMode) {
            case Camera.Parameters.FLASH_MODE_AUTO:
                highlightLightOption(this.lightPopupView.findViewById(R.id.btn_light_auto));
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                highlightLightOption(this.lightPopupView.findViewById(R.id.btn_light_open));
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                highlightLightOption(this.lightPopupView.findViewById(R.id.btn_light_off));
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                highlightLightOption(this.lightPopupView.findViewById(R.id.btn_light_on));
                break;
            default:
                break;
        }

        ((TriangleView) this.lightPopupView.findViewById(R.id.trv_top)).setOffsetX(FileUtils.dpToPxRounded(8));
        this.lightPopup = new ColorFilterPopup(this.lightPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.lightPopup.setBackgroundDrawable(new BitmapDrawable());
        this.lightPopup.setOutsideTouchable(true);
        this.lightPopup.setFocusable(true);
        this.lightPopup.showAsDropDown(anchor, -FileUtils.dpToPxRounded(8), FileUtils.dpToPxRounded(6));
        // The chosen mode goes into scanSettings only; it reaches storage with the next
        // saveSettings.
        this.lightPopup.setOnDismissListener(() -> scanSettings.setLightMode(lightMode));
    }

    /**
     * Compares by identity against the four btn views, so only one of them can be marked checked.
     */
    public final void highlightLightOption(View selected) {
        for (View option : new View[]{
                this.lightPopupView.findViewById(R.id.btn_light_open),
                this.lightPopupView.findViewById(R.id.btn_light_on),
                this.lightPopupView.findViewById(R.id.btn_light_off),
                this.lightPopupView.findViewById(R.id.btn_light_auto)
        }) {
            int resId = option == selected
                    ? R.drawable.cls_ic_light_check
                    : R.drawable.cls_ic_light_uncheck;
            option.setBackgroundResource(resId);
        }
    }

    /**
     * Mode 1 is English to Chinese and any other value Chinese to English; the selected side gets
     * blue text and the rounded background, and the mode is stored on the task.
     */
    public final void setTranslateMode(int mode) {
        if (mode == 1) {
            translateEnToCnView.setTextColor(getResources().getColor(R.color.cls_color_blue_7FFF));
            translateCnToEnView.setTextColor(getResources().getColor(R.color.cls_color_white));
            translateEnToCnView.setBackgroundResource(R.drawable.cls_circular_white_4d);
            translateCnToEnView.setBackground(null);
        } else {
            translateCnToEnView.setTextColor(getResources().getColor(R.color.cls_color_blue_7FFF));
            translateEnToCnView.setTextColor(getResources().getColor(R.color.cls_color_white));
            translateCnToEnView.setBackgroundResource(R.drawable.cls_circular_white_4d);
            translateEnToCnView.setBackground(null);
        }
        taskEntity.setTranslateFlag(mode);
    }

    /**
     * The four arrays run in parallel by card position. Each card is expected to hold its icon as
     * child 0 and its label as child 1.
     */
    public final void highlightCardType(int selectedId) {
        int[] cardIds = {R.id.cl_identity, R.id.cl_bank, R.id.cl_house, R.id.cl_card};
        int[] exampleImages = {R.mipmap.cls_task_example_card_1, R.mipmap.cls_task_example_card_2,
                R.mipmap.cls_task_example_card_3, R.mipmap.cls_task_example_card_4};
        int[] selectedIcons = {R.drawable.cls_ic_identity_blue, R.drawable.cls_ic_bank_blue,
                R.drawable.cls_ic_household_blue, R.drawable.cls_ic_card_blue};
        int[] normalIcons = {R.drawable.cls_ic_identity_gray, R.drawable.cls_ic_bank_gray,
                R.drawable.cls_ic_household_gray, R.drawable.cls_ic_card_gray};
        ImageView exampleImage = (ImageView) findViewById(R.id.iv_example);
        for (int i = 0; i < 4; i++) {
            ViewGroup card = (ViewGroup) findViewById(cardIds[i]);
            ImageView icon = (ImageView) card.getChildAt(0);
            TextView label = (TextView) card.getChildAt(1);
            if (selectedId == cardIds[i]) {
                exampleImage.setImageResource(exampleImages[i]);
                card.setAlpha(1.0f);
                icon.setImageResource(selectedIcons[i]);
                label.setTextColor(getResources().getColor(R.color.cls_color_blue_7FFF));
            } else {
                card.setAlpha(0.6f);
                icon.setImageResource(normalIcons[i]);
                label.setTextColor(getResources().getColor(R.color.cls_color_black));
            }
        }
    }

    /**
     * Blocks drawEdges toasts for 2 s so a toggle toast is not covered; it needs uiHandler, which
     * exists only after initScanner succeeded.
     */
    public final void suppressToastTemporarily() {
        toastEnabled = false;
        uiHandler.postDelayed(() -> toastEnabled = true, 2000);
    }

    /**
     * Builds the exit dialog facing the device: rotation 90 gives direction -1, 270 gives 1, 180
     * gives 2, anything else 0. Its buttons close, discard and exit, or save through the sort
     * screen.
     */
    public void showBackDialog() {
        int direction = 0;
        if (sensorRotation == 90) {
            direction = -1;
        } else if (sensorRotation == 270) {
            direction = 1;
        } else if (sensorRotation == 180) {
            direction = 2;
        }

        exitPopup = new ThreeButtonTipDialog();
        exitPopup.negativeListener = this::dismissExitDialog;
        exitPopup.neutralListener = this::onDiscardAndExit;
        exitPopup.positiveListener = this::onSaveAndExit;
        exitPopup.setCancelable(true);
        exitPopup.create(this);
        exitPopup.showWithMode(getFragmentManager(), direction);
    }

    /**
     * Builds the discard dialog for a pending mode switch. A null argument reuses the last mode so
     * the dialog can be rebuilt after rotation; the value is copied into an int for the lambda.
     */
    public void showRotateDialog(Integer clickModel) {
        if (clickModel == null) {
            clickModel = this.lastRotationValue;
        } else {
            this.lastRotationValue = clickModel;
        }
        int direction = 0;
        if (sensorRotation == 90) {
            direction = -1;
        } else if (sensorRotation == 270) {
            direction = 1;
        } else if (sensorRotation == 180) {
            direction = 2;
        }

        rotatePopup = new ThreeButtonTipDialog();
        int selectedMode = clickModel;
        // Negative keeps the current mode, neutral switches and discards the pages, positive keeps
        // the pages and opens the sort screen.
        rotatePopup.negativeListener = this::onRotateCancelled;
        rotatePopup.neutralListener = v -> onModeSelected(selectedMode, v);
        rotatePopup.positiveListener = this::onRotateConfirmed;
        rotatePopup.setCancelable(true);
        rotatePopup.create(this);
        rotatePopup.showWithMode(getFragmentManager(), direction);
    }

    private void dismissExitDialog(View v) {
        exitPopup.dismiss();
    }

    /**
     * With the list emptied first, onBackPressed takes its leave-the-screen branch.
     */
    private void onDiscardAndExit(View v) {
        taskEntity.getList().clear();
        FileUtils.clearLocalImageData();
        exitPopup.dismiss();
        resetSession();
        onBackPressed();
    }

    private void onSaveAndExit(View v) {
        if (taskEntity.getList().size() > 0) {
            openSortOperation();
        }
        exitPopup.dismiss();
    }

    /**
     * The tab bar already shows the tapped tab, so the current mode's tab is selected again and
     * capture re-enabled.
     */
    private void onRotateCancelled(View v) {
        setTabSelection(currentIndex);
        captureEnabled = true;
        rotatePopup.dismiss();
    }

    /**
     * Switches to the mode the discard dialog was opened for after dropping pages, files and task
     * id. The cases mirror switchMode without its unsaved check and without the settings save and
     * reload.
     */
    private void onModeSelected(int selectedMode, View v) {
        currentIndex = selectedMode;
        resetSession();
        taskEntity.getList().clear();
        refreshDocList();
        FileUtils.clearLocalImageData();

        // Modes 0 and 4 re-enable capture directly; the others leave it blocked behind their
        // example panel or the AI fragment.
        switch (currentIndex) {
            case 0:
                setCaptureVisible(false);
                captureEnabled = true;
                taskEntity.setTaskAndExpType(6, 4);
                applyModeLayout();
                break;
            case 1:
                showExampleView();
                taskEntity.setTaskAndExpType(6, 2);
                break;
            case 2:
                showExampleView();
                taskEntity.setTaskAndExpType(6, 1);
                break;
            case 3:
                showAiFeatureTabs(true);
                break;
            case 4:
                setCaptureVisible(false);
                captureEnabled = true;
                taskEntity.setTaskType(1);
                findViewById(R.id.ll_bottom_doc).setVisibility(View.VISIBLE);
                findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
                finishLayout.setVisibility(View.GONE);
                break;
            case 5:
                showExampleView();
                taskEntity.setTaskAndExpType(6, 3);
                break;
            case 6:
                setCaptureVisible(true);
                findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
                findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
                finishLayout.setVisibility(View.GONE);
                taskEntity.setTaskType(2);
                break;
            case 7:
                showExampleView();
                setCameraControlsVisibility(View.INVISIBLE);
                findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
                findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
                finishLayout.setVisibility(View.GONE);
                taskEntity.setTaskAndExpType(6, 5);
                break;
            default:
                break;
        }
        rotatePopup.dismiss();
    }

    /**
     * Keeps the current mode and pages; the sort screen opens only when pages exist.
     */
    private void onRotateConfirmed(View v) {
        setTabSelection(currentIndex);
        captureEnabled = true;
        if (taskEntity.getList().size() > 0) {
            openSortOperation();
        }
        rotatePopup.dismiss();
    }

    /**
     * Only shown with pages. Negative keeps multi mode, neutral turns it off and discards the
     * pages, positive keeps it on and opens the sort screen.
     */
    public void showMultiDialog() {
        if (taskEntity.getList().size() <= 0) {
            return;
        }
        int direction = 0;
        if (sensorRotation == 90) {
            direction = -1;
        } else if (sensorRotation == 270) {
            direction = 1;
        } else if (sensorRotation == 180) {
            direction = 2;
        }

        ((TextView) findViewById(R.id.tv_scanner_multi)).setTextColor(getResources().getColor(R.color.cls_white));
        multiPopup = new ThreeButtonTipDialog();
        multiPopup.negativeListener = this::onMultiEnabled;
        multiPopup.neutralListener = this::onMultiDisabled;
        multiPopup.positiveListener = this::onMultiSave;
        multiPopup.setCancelable(true);
        multiPopup.create(this);
        multiPopup.showWithMode(getFragmentManager(), direction);
    }

    private void onMultiEnabled(View view) {
        multiPhotoMode = true;
        ((CheckBox) findViewById(R.id.cb_scanner_multi)).setChecked(true);
        ((TextView) findViewById(R.id.tv_scanner_multi))
                .setTextColor(getResources().getColor(R.color.cls_color_blue_55A3FF));
        multiPopup.dismiss();
    }

    /**
     * Also undoes the page-limit state: the limit toast is hidden and the shutter gets its
     * listener back.
     */
    private void onMultiDisabled(View view) {
        ((CheckBox) findViewById(R.id.cb_scanner_multi)).setChecked(false);
        ((TextView) findViewById(R.id.tv_scanner_multi))
                .setTextColor(getResources().getColor(R.color.cls_white));
        multiPhotoMode = false;
        taskEntity.getList().clear();
        FileUtils.clearLocalImageData();
        multiPopup.dismiss();
        suppressToastTemporarily();
        rotateToast2.show(degree, getString(R.string.multi_take_photo_off));
        findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_bottom_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_finish).setVisibility(View.GONE);
        findViewById(R.id.tv_toast).setVisibility(View.GONE);
        findViewById(R.id.take_photo_id).setOnClickListener(this);
        resetSession();
    }

    private void onMultiSave(View view) {
        if (taskEntity.getList().size() > 0) {
            multiPhotoMode = true;
            ((CheckBox) findViewById(R.id.cb_scanner_multi)).setChecked(true);
            openSortOperation();
        }
        multiPopup.dismiss();
    }

    /**
     * The gallery branch ignores the result code and acts only on a non-empty path list. Returning
     * from the text screen shows the AI fragment again whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && data != null) {
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(ImageSelector.EXTRA_PATHS);
            if (paths != null && paths.size() > 0) {
                importGalleryPaths(paths);
            }
        }
        if (requestCode == REQUEST_AI_ANALYSE_TEXT) {
            showAiFeatureTabs(true);
        }
    }

    /**
     * Ignored while a capture is in progress. Pages from outside get the exit dialog; other pages
     * are saved by the exit controller on the executor with capture blocked. With no pages the
     * executor stops and, for in-app launches, the main screen opens before this one finishes.
     */
    @Override
    public void onBackPressed() {
        if (capturing) { //如果正在拍摄立得中，则屏蔽返回按钮
            return;
        }

        if (taskEntity.getList().size() > 0) {
            if (taskEntity.isExternal()) {
                showBackDialog();
            } else {
                captureEnabled = false;
                exitController.startSaveTask(taskEntity, executor);
            }
        } else {
            shutdownExecutorNow();
            if (!taskEntity.isExternal()) {
                Intent intent = new Intent(this, CloudScannerMainActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Accepts only a real press or a change that onClick flagged; the flag is cleared so later
     * programmatic changes are ignored again. Each toggle updates its flag, holds back edge toasts
     * and shows its own rotated toast.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed() && !userToggled) {
            return;
        }
        userToggled = false;
        int id = buttonView.getId();
        if (id == R.id.cb_take_photo_auto) {
            autoTakePhoto = isChecked;
            suppressToastTemporarily();
            if (!isChecked) {
                rotateToast2.show(degree, getString(R.string.auto_take_photo_off));
                ((TextView) findViewById(R.id.tv_take_photo_auto)).setTextColor(getResources().getColor(R.color.cls_white));
            } else {
                rotateToast2.show(degree, getString(R.string.auto_take_photo_on));
                ((TextView) findViewById(R.id.tv_take_photo_auto)).setTextColor(getResources().getColor(R.color.cls_color_blue_55A3FF));
            }
        } else if (id == R.id.cb_scanner_multi) {
            multiPhotoMode = isChecked;
            suppressToastTemporarily();
            if (!multiPhotoMode) {
                rotateToast2.show(degree, getString(R.string.multi_take_photo_off));
                ((TextView) findViewById(R.id.tv_scanner_multi)).setTextColor(getResources().getColor(R.color.cls_white));
            } else {
                rotateToast2.show(degree, getString(R.string.multi_take_photo_on));
                ((TextView) findViewById(R.id.tv_scanner_multi)).setTextColor(getResources().getColor(R.color.cls_color_blue_55A3FF));
            }
        } else if (id == R.id.cb_crop_auto) {
            autoCrop = isChecked;
            suppressToastTemporarily();
            if (!isChecked) {
                rotateToast2.show(degree, getString(R.string.auto_crop_photo_off));
                ((TextView) findViewById(R.id.tv_crop_auto)).setTextColor(getResources().getColor(R.color.cls_white));
            } else {
                rotateToast2.show(degree, getString(R.string.auto_crop_photo_on));
                ((TextView) findViewById(R.id.tv_crop_auto)).setTextColor(getResources().getColor(R.color.cls_color_blue_55A3FF));
            }
        }
    }

    /**
     * A new "data" extra replaces the task; with isNewTask the id resets so the next save starts a
     * new directory.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getSerializableExtra("data") != null) {
            taskEntity = (EditParams) intent.getSerializableExtra("data");
            if (intent.getBooleanExtra("isNewTask", false)) {
                taskId = 0;
            }
            refreshDocList();
        }
    }

    public final void setCameraControlsVisibility(int visibility) {
        findViewById(R.id.cb_take_photo_auto).setVisibility(visibility);
        findViewById(R.id.cb_scanner_multi).setVisibility(visibility);
        findViewById(R.id.cb_crop_auto).setVisibility(visibility);

        findViewById(R.id.tv_take_photo_auto).setVisibility(visibility);
        findViewById(R.id.tv_scanner_multi).setVisibility(visibility);
        findViewById(R.id.tv_crop_auto).setVisibility(visibility);
    }

    /**
     * true hides the shutter and toggles (INVISIBLE keeps their space) and shows the card example;
     * false does the opposite. The OCR example and all fragments are hidden either way.
     */
    public final void setCaptureVisible(boolean showExample) {
        int takePhotoVisibility = showExample ? View.INVISIBLE : View.VISIBLE;
        int exampleVisibility = showExample ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.take_photo_id).setVisibility(takePhotoVisibility);
        setCameraControlsVisibility(takePhotoVisibility);
        exampleView.setVisibility(exampleVisibility);
        ocrExampleView.setVisibility(View.GONE);
        hideAllFragments();
    }

    /**
     * Enables capture and sets the layout for currentIndex: toggles hidden in book mode,
     * translation bar only in mode 0 without pages, book guide only in mode 7, and tabs visible
     * only in modes 0 and 4 for in-app tasks. It calls refreshDocList for the bottom strip.
     */
    public final void applyModeLayout() {
        captureEnabled = true;
        setCameraControlsVisibility(currentIndex != 7 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ll_translate_layout).setVisibility(currentIndex == 0 && taskEntity.getList().isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.bookLayout).setVisibility(currentIndex == 7 ? View.VISIBLE : View.INVISIBLE);
        exampleView.setVisibility(View.GONE);
        ocrExampleView.setVisibility(View.GONE);
        refreshDocList();
        tabLayout.setVisibility((currentIndex == 4 || currentIndex == 0) && !taskEntity.isExternal() ? View.VISIBLE : View.INVISIBLE);
        // The AI mode needs a non-null AI type, since its ordinal picks the label; an ordinal
        // above 16 throws.
        if (currentIndex == 3) {
            Glide.with(this).load(R.drawable.cls_take_photo_button_gif).into((ImageView) findViewById(R.id.take_photo_id));
            // The smart dialog type keeps the tab bar and fragments and shows no type label.
            if (taskEntity.getAiAnalyseType() == AiFunction.SMART_DIALOG) {
                aiAnalyseTypeNameView.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                hideAllFragments();
                aiAnalyseTypeNameView.setVisibility(View.VISIBLE);
                String typeName;
                switch (taskEntity.getAiAnalyseType().ordinal()) {
                    case 0:
                        typeName = "\u603b\u7ed3\u8981\u70b9";
                        break;
                    case 1:
                        typeName = "\u516c\u6587\u5ba1\u6838";
                        break;
                    case 2:
                        typeName = "\u7b14\u8bb0\u6574\u7406";
                        break;
                    case 3:
                        typeName = "\u70b9\u8bc4\u6587\u7ae0";
                        break;
                    case 4:
                        typeName = "AI\u6da6\u8272";
                        break;
                    case 5:
                        typeName = "\u751f\u6210\u7eaa\u8981";
                        break;
                    case 6:
                        typeName = "\u4e2d\u82f1\u4e92\u8bd1";
                        break;
                    case 7:
                        typeName = "\u95ee\u9898\u63d0\u70bc";
                        break;
                    case 8:
                        typeName = "\u667a\u80fd\u89e3\u6587";
                        break;
                    case 9:
                        typeName = "AI\u6269\u5199";
                        break;
                    case 10:
                        typeName = "AI\u7b80\u5316";
                        break;
                    case 11:
                        typeName = "\u8f6c\u82f1\u6587";
                        break;
                    case 12:
                        typeName = "\u8f6c\u65e5\u6587";
                        break;
                    case 13:
                        typeName = "\u8f6c\u6cd5\u6587";
                        break;
                    case 14:
                        typeName = "\u8f6c\u4fc4\u6587";
                        break;
                    case 15:
                        typeName = "\u8f6c\u97e9\u6587";
                        break;
                    case 16:
                        typeName = "\u8f6c\u4e2d\u6587";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                aiAnalyseTypeNameView.setText(typeName);
            }
        } else {
            hideAllFragments();
            Glide.with(this).load(R.drawable.cls_icon_take_photo_white).into((ImageView) findViewById(R.id.take_photo_id));
            aiAnalyseTypeNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the OCR example for the current mode and hides the shutter and bottom strip until the
     * panel is tapped.
     */
    public final void showExampleView() {
        ocrExampleView.setVisibility(View.VISIBLE);
        exampleView.setVisibility(View.GONE);
        hideAllFragments();
        if (currentIndex == 2) {
            ocrExampleImage.setImageResource(R.mipmap.cls_task_example_word_ocr);
        } else if (currentIndex == 1) {
            ocrExampleImage.setImageResource(R.mipmap.cls_task_example_format_ocr);
        } else if (currentIndex == 7) {
            ocrExampleImage.setImageResource(R.mipmap.cls_task_example_book_ocr);
        } else {
            ocrExampleImage.setImageResource(R.mipmap.cls_task_example_ocr);
        }
        findViewById(R.id.take_photo_id).setVisibility(View.GONE);
        findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
        findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
        setCameraControlsVisibility(currentIndex == 7 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Syncs the bottom strip with the page list: with pages, it shows the newest page's enhanced
     * file as thumbnail, the count and the finish button, and blocks the shutter at the limit;
     * with none it shows the default strip. The shutter becomes visible each time.
     */
    public final void refreshDocList() {
        findViewById(R.id.take_photo_id).setVisibility(View.VISIBLE);
        if (taskEntity.getList().size() != 0) {
            if (currentIndex == 3) {
                hideAllFragments();
            }
            moreFeatureLayout.setVisibility(View.GONE);
            // The newest page becomes the task's current page.
            taskEntity.setBean((ScanImage) taskEntity.getList().get(taskEntity.getList().size() - 1));
            File file = new File(taskEntity.getBean().getEnhancePath());
            Glide.with(context)
                    .load(file)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, file.length())))
                    .into(imgView);
            imgNumText.setVisibility(View.VISIBLE);
            imgNumText.setText(String.valueOf(taskEntity.getList().size()));
            findViewById(R.id.cl_bottom_doc).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
            // Book mode blocks once the next shot would pass 300, e.g. 299 + 2 = 301; other modes
            // block at exactly 300. The early return keeps the shutter's listener removed.
            boolean limitReached = currentIndex == 7
                    ? taskEntity.getList().size() + 2 > 300
                    : taskEntity.getList().size() == 300;
            if (limitReached) {
                findViewById(R.id.tv_toast).setVisibility(View.VISIBLE);
                findViewById(R.id.take_photo_id).setOnClickListener(null);
                return;
            }
        } else {
            // The more-features entry is hidden for the plagiarism-check source and for outside
            // tasks.
            final boolean isPartyCheckPlagiarism = taskEntity.getOpenSource() == EditParams.OpenSource.PARTY_CHECK_PLAGIARISM;
            moreFeatureLayout.setVisibility(!isPartyCheckPlagiarism && !taskEntity.isExternal() ? View.VISIBLE : View.GONE);
            imgNumText.setVisibility(View.GONE);
            finishLayout.setVisibility(View.GONE);
            findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_bottom_doc).setVisibility(currentIndex == 7 ? View.GONE : View.VISIBLE);
        }
        // Reached only below the limit, so the toast is hidden and the shutter listener restored.
        findViewById(R.id.tv_toast).setVisibility(View.GONE);
        findViewById(R.id.take_photo_id).setOnClickListener(this);
    }

    public interface TouchListener {
        boolean onTouch(MotionEvent event);
    }

    /**
     * Tap-to-focus on the preview. The focus ring is placed at the raw screen point offset by 38
     * dp and 75 dp, shrinks from double size over 400 ms and hides 2 s later, while the camera
     * focuses on the view-local point.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        if (event.getPointerCount() == 1) { //单指触摸
            if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
                touchPending = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && touchPending) { //抬起的操作
                final float posX = event.getRawX();
                final float posY = event.getRawY();
                // A running ring animation and its pending hide are cancelled so the new tap
                // restarts both.
                if (flashAnimator != null) {
                    flashAnimator.cancel();
                    uiHandler.removeMessages(HIDE_FOCUS_VIEW);
                    focusView.setVisibility(View.GONE);
                }
                // 处理焦点动画
                focusView.setVisibility(View.VISIBLE);
                focusView.setX(posX - FileUtils.dpToPxRounded(38));
                focusView.setY(posY - FileUtils.dpToPxRounded(75));
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(focusView, "scaleX", new float[]{2f, 1f});
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(focusView, "scaleY", new float[]{2f, 1f});
                flashAnimator = new AnimatorSet();
                flashAnimator.play(scaleXAnimator).with(scaleYAnimator);
                flashAnimator.setDuration(400);
                flashAnimator.start();
                uiHandler.sendEmptyMessageDelayed(HIDE_FOCUS_VIEW, 2000);
                cameraView.focusOnPoint((int) event.getX(), (int) event.getY(), cameraView.getWidth(), cameraView.getHeight());
            }
        } else {
            //其它手势，清除对焦请求
            touchPending = false;
        }
        // Returning false leaves the event to the camera view's own handling.
        return false;
    }

    /**
     * Every touch is swallowed while a capture or the fly-in animation runs; otherwise listeners
     * see the event before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        String message = "processing:" + capturing;
        message = "isAnimation:" + flashAnimating;
        if (capturing || flashAnimating) {
            return true;
        } else {
            for (TouchListener listener : touchListeners) {
                listener.onTouch(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The immersive flags are applied again whenever the window regains focus, for example after a
     * dialog or popup closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Interrupts queued and running tasks and waits up to 10 s for them. Returns false on timeout
     * or on any exception, including a null executor after shutdownExecutorNow. The string
     * argument only fits the RxJava map signature.
     */
    private Boolean shutdownExecutor(String ignored) {
        try {
            executor.shutdownNow();
            return executor.awaitTermination(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    /**
     * The back key on press goes through onBackPressed and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the sort screen only after background saves and trims end: the executor is shut down
     * and awaited on the io thread while a loading dialog shows. onStart builds a new executor.
     */
    public void openSortOperation() {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(this::shutdownExecutor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadingDialog.show(getString(R.string.cls_processing));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean b) {
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        ScannerSortOperationActivity.start(context, taskEntity);
                    }
                });
    }

    @Override
    public void onStop() {
        cameraView.releaseCamera();
        saveSettings();
        shutdownExecutorNow();
        super.onStop();
    }

    /**
     * Synchronized so concurrent callers do not both shut down and null the field. Tasks are
     * interrupted without waiting, unlike shutdownExecutor.
     */
    public final synchronized void shutdownExecutorNow() {
        if (executor != null && !executor.isTerminated()) {
            executor.shutdownNow();
            executor = null;

            return;
        }
        executor = null;
    }

    /**
     * Reads gravity along x and y with a dead zone: x = 9.5, y = 1 gives 270; x = -9.5 gives 90; y
     * = 9.8, x = 0.5 gives 0; y = -9.8 gives 180; x = 5, y = 5 gives -1, meaning unchanged.
     */
    public int computeOrientation(float x, float y) {
        if (Math.abs(x) > 6.0f && Math.abs(y) < 4.0f) {
            if (x > 6.0f) {
                return 270;
            } else {
                return 90;
            }
        }
        if (Math.abs(y) > 6.0f && Math.abs(x) < 4.0f) {
            if (y > 6.0f) {
                return 0;
            } else {
                return 180;
            }
        }
        return -1;
    }

    /**
     * Drops the pages and task id, so the next save starts a new directory, and resets the
     * thumbnail.
     */
    public final void resetSession() {
        taskEntity.getList().clear();
        taskId = 0;
        imgView.setImageResource(R.drawable.cls_icon_scanner_gallery);
        imgNumText.setVisibility(View.GONE);
        findViewById(R.id.ll_translate_layout).setVisibility(View.GONE);
    }

    /**
     * Book mode always behaves as multi capture.
     */
    public final boolean isMultiCapture() {
        return multiPhotoMode || currentIndex == 7;
    }

    /**
     * Enlarges the chosen tab's title to 18 against 16 for the rest. The listener is removed
     * around select() so switchMode is not re-entered. Scrolling is posted to run after layout.
     */
    public final void setTabSelection(int currentIndex) {
        String message = "" + currentIndex;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            TextView textView = (TextView) tab.getCustomView();
            if (textView == null) {
                continue;
            }
            float textSize = (i == currentIndex) ? 18 : 16;
            textView.setTextSize(textSize);
        }
        tabLayout.removeOnTabSelectedListener(this);
        TabLayout.Tab tabAt = tabLayout.getTabAt(currentIndex);
        if (tabAt != null) {
            tabAt.select();
        }
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(currentIndex, 0f, true);
            }
        });
    }

    /**
     * Decodes an album picture upright: the rotation that its EXIF orientation asks for is
     * applied to the pixels.
     */
    private static Bitmap readImageWithExif(String filePath) {
        // A file that cannot be decoded returns null unchanged; EXIF read errors and flip
        // orientations leave the pixels as decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        int degree = 0;
        try {
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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
        } catch (IOException ignored) {
        }
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Runs on the io thread for one album path; album pages carry source "1" against "0" for
     * camera shots. An undecodable file throws inside saveCapturedBitmaps, which ends the import
     * through onError.
     */
    private List<ScanImage> processGalleryImport(String filePath) {
        String message = "dealGalleryImport:" + filePath;
        if (taskId == 0) {
            taskId = idGenerator.nextId();
        }
        Bitmap originalBitmap = readImageWithExif(filePath);
        message = "result:" + originalBitmap;
        return saveCapturedBitmaps(originalBitmap, "1");
    }

    /**
     * Imports album paths one after another on the io thread while capturing blocks touches and
     * back presses. Pages are appended on the main thread as each path finishes; on completion the
     * sort screen opens.
     */
    public final void importGalleryPaths(ArrayList<String> paths) {
        findViewById(R.id.ll_translate_layout).setVisibility(View.GONE);
        loadingDialog.show(getString(R.string.cls_loading));
        capturing = true;
        Observable.fromIterable(paths)
                .subscribeOn(Schedulers.io())
                .map(this::processGalleryImport)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ScanImage>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<ScanImage> photoBeans) {
                        for (ScanImage photoBean : photoBeans) {
                            taskEntity.addBitmapBean(photoBean);
                        }
                    }

                    // capturing is cleared before onBackPressed, which would return at once
                    // otherwise; with the list emptied, it leaves the screen.
                    @Override
                    public void onError(Throwable throwable) {
                        capturing = false;
                        loadingDialog.dismiss();
                        ToastUtils2.showToast("任务创建失败！");
                        taskEntity.getList().clear();
                        onBackPressed();
                    }

                    @Override
                    public void onComplete() {
                        capturing = false;
                        loadingDialog.dismiss();
                        openSortOperation();
                    }
                });
    }

    /**
     * Writes each page as three JPEGs under the task directory: origin and trim at quality 100,
     * enhance at 80, all starting as the same pixels. The name is the current milliseconds
     * followed by a random 0–999 998. Cached tasks also record each page so restoreFromCache can
     * rebuild them.
     */
    public final List<ScanImage> saveCapturedBitmaps(Bitmap sourceBitmap, String sourceType) {
        final String root = FileUtils.getTaskDirectory(taskId);
        List<ScanImage> result = new ArrayList<>();
        if (currentIndex != 7) {
            final String fileName = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(999999);
            final String origin = root + "/origin/" + fileName + ".jpg";
            final String trim = root + "/trim/" + fileName + ".jpg";
            final String enhance = root + "/enhance/" + fileName + ".jpg";
            FileUtils.saveBitmapAsJpeg(sourceBitmap, origin, 100);
            FileUtils.saveBitmapAsJpeg(sourceBitmap, trim, 100);
            FileUtils.saveBitmapAsJpeg(sourceBitmap, enhance, 80);
            // Only this branch recycles the source bitmap.
            sourceBitmap.recycle();
            ScanImage photoBean = new ScanImage();
            photoBean.setLocalId(fileName);
            photoBean.setTaskId(String.valueOf(taskId));
            photoBean.setSource(sourceType);
            photoBean.setOriginPath(origin);
            photoBean.setTrimPath(trim);
            photoBean.setEnhancePath(enhance);
            photoBean.setName(fileName);
            photoBean.setCrop(autoCrop);
            photoBean.setType(0);
            photoBean.setUpdate_type(1);
            photoBean.setPic_size(FileUtils.getFileSizeOf(enhance));
            if (taskEntity.isCache())
                DataManager2.insertBitmapCache(new ScanPicture(photoBean, taskEntity.getTaskType(), taskEntity.getExpType(), taskEntity.getAiAnalyseType()));
            result.add(photoBean);
        } else {
            // Book shots split into two pages. With the device at 90 or 270 the image is cut into
            // left and right halves; otherwise into top and bottom halves, each turned -90, so a
            // 4000 × 3000 image gives two 1500 × 4000 pages.
            int rotation = sensorRotation;
            Matrix matrix = new Matrix();
            Bitmap bitmap[] = new Bitmap[2];
            if (rotation != 0 && rotation != 180) {
                bitmap[0] = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight());
                bitmap[1] = Bitmap.createBitmap(sourceBitmap, sourceBitmap.getWidth() / 2, 0, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight());
            } else {
                int degree = -90;
                matrix.postRotate(degree);
                bitmap[0] = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight() / 2, matrix, false);
                bitmap[1] = Bitmap.createBitmap(sourceBitmap, 0, sourceBitmap.getHeight() / 2, sourceBitmap.getWidth(), sourceBitmap.getHeight() / 2, matrix, false);
            }
            for (int i = 0; i < bitmap.length; i++) {
                Bitmap item = bitmap[i];
                final String fileName = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(999999);
                final String origin = root + "/origin/" + fileName + ".jpg";
                final String trim = root + "/trim/" + fileName + ".jpg";
                final String enhance = root + "/enhance/" + fileName + ".jpg";
                FileUtils.saveBitmapAsJpeg(item, origin, 100);
                FileUtils.saveBitmapAsJpeg(item, trim, 100);
                FileUtils.saveBitmapAsJpeg(item, enhance, 80);
                ScanImage photoBean = new ScanImage();
                photoBean.setLocalId(fileName);
                photoBean.setTaskId(String.valueOf(taskId));
                photoBean.setSource(sourceType);
                photoBean.setOriginPath(origin);
                photoBean.setTrimPath(trim);
                photoBean.setEnhancePath(enhance);
                photoBean.setName(fileName);
                photoBean.setCrop(autoCrop);
                photoBean.setType(0);
                photoBean.setUpdate_type(1);
                photoBean.setPic_size(FileUtils.getFileSizeOf(enhance));
                if (taskEntity.isCache())
                    DataManager2.insertBitmapCache(new ScanPicture(photoBean, taskEntity.getTaskType(), taskEntity.getExpType(), taskEntity.getAiAnalyseType()));
                result.add(photoBean);
            }
        }
        return result;
    }

    /**
     * Draws the corner overlay on the camera view. Status 0 draws nothing; without auto crop, and
     * in card and book modes, the path is cleared and nothing is drawn. Otherwise the
     * preview-space quadrilateral is mapped onto the canvas, outlined when corners match, and the
     * matching toast shown for the negative statuses.
     */
    @Override
    public void drawEdges(Canvas canvas) {
        if (edgeStatus == 0) {
            return;
        }
        if (!autoCrop || currentIndex == 6 || currentIndex == 7) {
            edgePath.reset();
            canvas.save();
            canvas.clipPath(edgePath, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.restore();
            return;
        }
        int saveCount = canvas.save();
        final float cameraViewWidth = canvas.getWidth();
        final float previewHeightScaled = canvas.getHeight();
        // Maps landscape preview coordinates onto the portrait canvas: rotate 90 about (w/2, w/2),
        // then scale. A 1080 × 2340 canvas with a 1920 × 1080 preview scales by 2340/1920 ≈ 1.22
        // and 1080/1080 = 1.
        final float scaleX = cameraViewWidth / previewHeight;
        final float half = cameraViewWidth / 2.0f;
        canvas.rotate(90, half, half);
        canvas.scale(previewHeightScaled / previewWidth, scaleX);
        edgePath.reset();
        // The tracker supplies the corners for this drawn frame as four x,y pairs.
        float[] pts = borderDetector.nextFrame();
        edgePath.moveTo(pts[0], pts[1]);
        edgePath.lineTo(pts[2], pts[3]);
        edgePath.lineTo(pts[4], pts[5]);
        edgePath.lineTo(pts[6], pts[7]);
        edgePath.close();
        canvas.save();
        canvas.clipPath(edgePath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.restore();
        edgePaint.setColor(1 == edgeStatus ? 0xFF007FFF : 0xFF0000);
        edgePaint.setAntiAlias(true);
        // The outline is drawn only for status 1, in opaque blue.
        if (edgeStatus == 1) {
            canvas.drawLine(pts[0], pts[1], pts[2], pts[3], edgePaint);
            canvas.drawLine(pts[2], pts[3], pts[4], pts[5], edgePaint);
            canvas.drawLine(pts[4], pts[5], pts[6], pts[7], edgePaint);
            canvas.drawLine(pts[6], pts[7], pts[0], pts[1], edgePaint);
        }
        canvas.restoreToCount(saveCount);
        String toastLog = "currentEdgeStatus:" + edgeStatus;
        String toastMessage = null;
        if (edgeStatus == -1) { //画面太小
            toastMessage = getString(R.string.msg_too_small);
        } else if (edgeStatus == -3) {
            toastMessage = getString(R.string.msg_less_corner);
        } else if (edgeStatus == -4) { //请试着找到文档
            toastMessage = getString(R.string.try_to_find_document);
        } else if (edgeStatus == -10) { //画面晃动中
            toastMessage = getString(R.string.msg_less_shake);
        }
        // Toasts are skipped in book mode and while suppressed, and spaced by toastIntervalMs:
        // after one at t=1 000 the next may show at t=3 500.
        if (toastMessage != null && toastEnabled && currentIndex != 7) {
            if (System.currentTimeMillis() - lastToastTime < toastIntervalMs) {
                return;
            }
            lastToastTime = System.currentTimeMillis();
            rotateToast.show(degree, toastMessage);
        }
    }

    /**
     * Flies a copy of the shot from the preview centre to the thumbnail over 500 ms.
     * flashAnimating blocks touches until FINISH_FLASH_ANIM clears it; the rotated copy then goes
     * to SaveFlashBitmapTask on the executor.
     */
    private void showFlashAnim(Bitmap bitmap) {
        String message = "showFlashAnim:" + bitmap.isRecycled();
        flashAnimating = true;
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraView.getmRotation());
        final Bitmap rotater = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!bitmap.equals(rotater)) {
            bitmap.recycle();
        }
        flashImage.clearAnimation();
        flashImage.setVisibility(View.VISIBLE);
        flashImage.setImageBitmap(rotater);
        final int cameraWidth = cameraView.getWidth();
        final int cameraHeight = cameraView.getHeight();
        final int[] cameraLocation = {0, 0};
        cameraView.getLocationOnScreen(cameraLocation);

        final int cachedWidth = imgView.getWidth();
        final int cachedHeight = imgView.getHeight();
        final int[] imgViewLoc = {0, 0};
        imgView.getLocationOnScreen(imgViewLoc);
        // Offsets between centres: camera 1080 × 2340 at (0, 0) and thumbnail 120 × 120 at (60,
        // 2100) give x = 120 - 540 = -420 and y = 2160 - 1170 = 990.
        final float endPositionX = imgViewLoc[0] + cachedWidth / 2.0f - (cameraLocation[0] + cameraWidth / 2.0f);
        final float endPositionY = imgViewLoc[1] + cachedHeight / 2.0f - (cameraLocation[1] + cameraHeight / 2.0f);
        // The same sizes give end scales of 120/1080 ≈ 0.11 and 120/2340 ≈ 0.05.
        final float endScaleX = (float) cachedWidth / (float) cameraWidth;
        final float endScaleY = (float) cachedHeight / (float) cameraHeight;
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(flashImage, "scaleX", new float[]{1f, endScaleX});
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(flashImage, "scaleY", new float[]{1f, endScaleY});
        final ObjectAnimator translateX = ObjectAnimator.ofFloat(flashImage, "translationX", new float[]{0, endPositionX});
        final ObjectAnimator translateY = ObjectAnimator.ofFloat(flashImage, "translationY", new float[]{0, endPositionY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(translateX).with(translateY);
        animatorSet.setDuration(500);
        animatorSet.start();
        final long timeStamp = System.currentTimeMillis();
        executor.execute(new SaveFlashBitmapTask(this, rotater, timeStamp));
    }

    /**
     * Runs on the crop thread and forwards the message code to the main thread as
     * ENHANCE_IMAGE_INIT. Returning false also lets the Handler's own handleMessage run.
     */
    public class CropMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Message forwarded = Message.obtain();
            forwarded.what = ENHANCE_IMAGE_INIT;
            forwarded.obj = msg.what;

            uiHandler.sendMessage(forwarded);
            return false;
        }
    }

    /**
     * Runs on the io thread and rebuilds the page list from cache records. The first record's task
     * id becomes taskId for every page. Trim and enhance files are copied again from the origin; a
     * record that fails is logged and left out. The first record is returned so the caller can
     * restore the mode.
     */
    private ScanPicture restoreCache(List<ScanPicture> cacheList, List<ScanPicture> needDeleteList) {
        final ScanPicture parent = cacheList.get(0);
        taskId = Long.parseLong(parent.getTaskId());
        for (ScanPicture item : cacheList) {
            try {
                final ScanImage pic = new ScanImage();
                pic.setLocalId(item.getLocalId());
                pic.setTaskId(String.valueOf(taskId));
                pic.setSource(item.getSource());
                pic.setOriginPath(item.getOriginPath());

                FileUtils.copyFile(item.getOriginPath(), item.getTrimPath());
                FileUtils.copyFile(item.getOriginPath(), item.getEnhancePath());

                pic.setTrimPath(item.getTrimPath());
                pic.setEnhancePath(item.getEnhancePath());
                pic.setName(item.getName());
                pic.setCrop(item.getIsCrop());
                pic.setType(item.getType());
                pic.setUpdate_type(item.getUpdate_type());
                pic.setPic_size(item.getPic_size());

                taskEntity.addBitmapBean(pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parent;
    }

    /**
     * Hides every fragment in one transaction, allowing state loss like showAiFeatureTabs.
     */
    public final void hideAllFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Outside tasks go straight to their layout, a cache restore runs when requested, and
     * otherwise the default tab is selected after layout and its mode applied.
     */
    public final void resumeFlow() {
        if (taskEntity.isExternal()) { //页面通过外界启动
            applyModeLayout();
        } else if (fromCacheRestore) { //从缓存目录恢复
            restoreFromCache();
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.post(() -> {
                TabLayout.Tab tab = tabLayout.getTabAt(currentIndex);
                if (tab != null) {
                    tab.select();
                }
            });
            switchMode(currentIndex);
        }
    }

    public final void restoreFromCache() {
        // Cleared first, so an empty cache falls back to resumeFlow's default branch instead of
        // looping.
        fromCacheRestore = false;
        List<ScanPicture> cacheImgList = DataManager2.getBitmapCaches();
        if (cacheImgList.isEmpty()) { //不存在缓存数据
            resumeFlow();
        } else {
            // subscribeOn puts the restore on the io thread whichever position it has in the
            // chain; the results arrive on the main thread.
            Observable.just(cacheImgList)
                    .map(needDeleteList -> restoreCache(cacheImgList, needDeleteList))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ScanPicture>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            LoadingDialog dialog = loadingDialog;
                            if (dialog != null) {
                                dialog.show("正在恢复...");
                            }
                        }

                        @Override
                        public void onNext(ScanPicture scanPicture) {
                            // Restores the task and export types from the first cache record.
                            taskEntity.setTaskAndExpType(scanPicture.getTaskType(), scanPicture.getExtType());
                            if (scanPicture.getAiAnalyseType() != null) {
                                AiFunction type;
                                // Stored numbers 2 to 17 name AI types; any other value becomes
                                // ESSAY_REVIEWS.
                                switch (scanPicture.getAiAnalyseType()) {
                                    case 2:
                                        type = AiFunction.CHECK_DOCUMENT;
                                        break;
                                    case 3:
                                        type = AiFunction.TAKE_NOTE;
                                        break;
                                    case 4:
                                        type = AiFunction.ESSAY_COMMENTS;
                                        break;
                                    case 5:
                                        type = AiFunction.ESSAY_IMPROVE;
                                        break;
                                    case 6:
                                        type = AiFunction.SUMMARY_GENERATE;
                                        break;
                                    case 7:
                                        type = AiFunction.CN_EN_TRANSLATE;
                                        break;
                                    case 8:
                                        type = AiFunction.REFINEMENT;
                                        break;
                                    case 9:
                                        type = AiFunction.SMART_DIALOG;
                                        break;
                                    case 10:
                                        type = AiFunction.TEXT_EXPAND;
                                        break;
                                    case 11:
                                        type = AiFunction.TEXT_SIMPLIFICATION;
                                        break;
                                    case 12:
                                        type = AiFunction.TO_ENGLISH;
                                        break;
                                    case 13:
                                        type = AiFunction.TO_JAPANESE;
                                        break;
                                    case 14:
                                        type = AiFunction.TO_FRENCH;
                                        break;
                                    case 15:
                                        type = AiFunction.TO_RUSSIAN;
                                        break;
                                    case 16:
                                        type = AiFunction.TO_KOREAN;
                                        break;
                                    case 17:
                                        type = AiFunction.TO_CHINESE;
                                        break;
                                    default:
                                        type = AiFunction.ESSAY_REVIEWS;
                                        break;
                                }
                                taskEntity.setAiAnalyseType(type);
                            }

                            // Task and export types map back to modes as switchMode sets them:
                            // task 1 is mode 4, and task 6 uses the export type.
                            int taskType = scanPicture.getTaskType();
                            if (taskType == 1) {
                                currentIndex = 4;
                            } else if (taskType == 6) {
                                switch (scanPicture.getExtType()) {
                                    case 1:
                                        currentIndex = 2;
                                        break;
                                    case 2:
                                        currentIndex = 1;
                                        break;
                                    case 3:
                                        currentIndex = 5;
                                        break;
                                    case 4:
                                        currentIndex = 0;
                                        break;
                                    case 5:
                                        currentIndex = 7;
                                        break;
                                    // The AI mode needs the restored AI type for its label; its
                                    // ordinal must lie in 0–16.
                                    case 6: {
                                        currentIndex = 3;
                                        aiAnalyseTypeNameView.setVisibility(View.VISIBLE);
                                        String typeName;
                                        switch (taskEntity.getAiAnalyseType().ordinal()) {
                                            case 0:
                                                typeName = "\u603b\u7ed3\u8981\u70b9";
                                                break;
                                            case 1:
                                                typeName = "\u516c\u6587\u5ba1\u6838";
                                                break;
                                            case 2:
                                                typeName = "\u7b14\u8bb0\u6574\u7406";
                                                break;
                                            case 3:
                                                typeName = "\u70b9\u8bc4\u6587\u7ae0";
                                                break;
                                            case 4:
                                                typeName = "AI\u6da6\u8272";
                                                break;
                                            case 5:
                                                typeName = "\u751f\u6210\u7eaa\u8981";
                                                break;
                                            case 6:
                                                typeName = "\u4e2d\u82f1\u4e92\u8bd1";
                                                break;
                                            case 7:
                                                typeName = "\u95ee\u9898\u63d0\u70bc";
                                                break;
                                            case 8:
                                                typeName = "\u667a\u80fd\u89e3\u6587";
                                                break;
                                            case 9:
                                                typeName = "AI\u6269\u5199";
                                                break;
                                            case 10:
                                                typeName = "AI\u7b80\u5316";
                                                break;
                                            case 11:
                                                typeName = "\u8f6c\u82f1\u6587";
                                                break;
                                            case 12:
                                                typeName = "\u8f6c\u65e5\u6587";
                                                break;
                                            case 13:
                                                typeName = "\u8f6c\u6cd5\u6587";
                                                break;
                                            case 14:
                                                typeName = "\u8f6c\u4fc4\u6587";
                                                break;
                                            case 15:
                                                typeName = "\u8f6c\u97e9\u6587";
                                                break;
                                            case 16:
                                                typeName = "\u8f6c\u4e2d\u6587";
                                                break;
                                            default:
                                                throw new NoWhenBranchMatchedException();
                                        }
                                        aiAnalyseTypeNameView.setText(typeName);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            // Tab and layout are set for the restored mode; applyModeLayout also
                            // refreshes the bottom strip with the restored pages.
                            setTabSelection(currentIndex); //设置Tab被选中项
                            applyModeLayout();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the loading dialog closes and the default flow runs,
                            // since fromCacheRestore is already false.
                            hideLoading3();
                            resumeFlow();
                        }

                        @Override
                        public void onComplete() {
                            hideLoading3();
                        }
                    });
        }
    }
}
