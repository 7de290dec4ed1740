/*
 * Runs a camera screen that captures document photos into an EditParams session, either adding new
 * images or replacing the session's current one, and imports gallery pictures the same way.
 * Preview frames go from onPreviewFrame into a shared buffer and are analysed by run() on a
 * dedicated "crop" HandlerThread. The resulting corner state drives both the drawEdges overlay and
 * an automatic capture through camera autofocus. Captured JPEGs are rotated, split into two pages
 * in book mode, and written as origin, trim and enhance files under the task directory on a thread
 * pool; UiHandler messages then open the sort or single-crop screen or refresh the bottom bar. The
 * flags capturing, processingFrame and animating are shared by the UI, crop and pool threads and
 * gate new captures, frame analysis and touch input.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.BitmapRotateTask;
import app.scanner.CameraEventListener;
import app.scanner.ColorFilterPopup;
import app.scanner.CornerTracker;
import app.scanner.ScanRecordHelper;
import app.scanner.FileUtils;
import app.scanner.DataManager2;
import app.scanner.ReplacePresenter;
import app.scanner.RoundedCornersTransformation;
import app.scanner.ScanImage;
import app.scanner.ScanSettings;
import app.scanner.EditParams;
import app.scanner.ScannerAutoFocusCallback;
import app.scanner.ScannerInitTask;
import app.scanner.ShakeCallback;
import app.scanner.ShakeDetector;
import app.scanner.SyncManager;
import app.scanner.ThreeButtonTipDialog;
import app.scanner.ToastUtils2;
import app.scanner.TrimAndEnhanceTask;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.HorizontalZoomSlideBar;
import cn.evledex.cloudscanner.homepage.widget.RotateToast;
import cn.evledex.cloudscanner.homepage.widget.TriangleView;
import cn.evledex.imageselector.ImageSelector;
import cn.evledex.imagescanner.libcamera.LegacyCameraView;

import com.intsig.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * Camera scanner screen for adding or replacing document photos, with live border detection,
 * book mode, multi-photo capture and gallery import.
 */
public class ScannerReplaceActivity extends BaseActivity2<BasePresenter> implements Runnable, CompoundButton.OnCheckedChangeListener, CameraEventListener, View.OnClickListener {
    public static final int DEFAULT_VALUE;
    /**
     * Flash mode string. The values this class sets are "on", "off", "auto" and "torch".
     * initCamera starts it at "on", initViews may overwrite it from saved settings, and onStop and
     * the light popup's dismiss listener copy it back into cameraSettings.
     */
    public String lightMode;
    /**
     * Device orientation in degrees (0, 90, 180 or 270) taken from orientationFromAxes in
     * onSensorChanged. It keeps its last value while the reading is ambiguous. It is added to the
     * camera rotation when a captured picture is rotated, and it picks the dialog mode in
     * showCropSheet and showMultiSheet.
     */
    public int orientation;
    /**
     * Rotation now applied to the on-screen controls (0, -90, 90 or 180). Only rotateControls
     * writes it, and the rotate toasts receive it so their text follows the device tilt.
     * rotateBookLayout reads it to skip repeat calls.
     */
    public int displayRotation;
    public ObjectAnimator animator;
    public int contextId;
    /**
     * Latest preview frame, width*height*3/2 bytes, allocated on the first analysed frame and
     * reused afterwards. onPreviewFrame fills it on the camera callback and run() reads it on the
     * crop thread.
     */
    public byte[] frameData;
    /**
     * Main-thread handler for message codes 256 (init result), 257 and 258 (capture saved), 259,
     * 513 and 769 (thumbnail animation). onDestroy clears its queue and nulls it.
     */
    public UiHandler uiHandler;
    /**
     * Handler on the "crop" HandlerThread. Posting this activity to it makes run() execute border
     * detection off the UI thread. onDestroy quits its looper and nulls it, and after that
     * onPreviewFrame stops posting.
     */
    public Handler cropHandler;
    /**
     * Created lazily on the first preview frame with that frame's size. run() updates it and
     * drawEdges reads its animated corners.
     */
    public CornerTracker borderDetector;
    /**
     * Time of the last accepted gallery tap, used for the one-second debounce in onClick.
     */
    public long lastGalleryClickTime;
    /**
     * True between a single-finger ACTION_DOWN and its ACTION_UP on the preview. A second pointer
     * clears it, so releasing a pinch does not trigger tap-to-focus.
     */
    public boolean touchDown;
    public ShakeDetector orientationListener;
    public ScanSettings cameraSettings;
    /**
     * Its startFlashAnimation is called before each multi or book-mode capture, from both the
     * shutter button and the auto-capture path.
     */
    public ReplacePresenter shutterHelper;
    public ImageView flashAnimView;
    public LinearLayout finishLayout;
    public HorizontalZoomSlideBar zoomSlideBar;
    /**
     * Time of the last shown focus indicator; showFocusAnimation ignores taps within 2000 ms of
     * it.
     */
    public long lastFocusTime;
    public PopupWindow lightPopup;
    public View lightPopupView;
    public View focusView;
    /**
     * Session passed between screens in the "data" extra. It is replaced by the returned copy in
     * onActivityResult (request 290) and onNewIntent, and then restoreSession redraws the bottom
     * bar from it.
     */
    public EditParams scanSession;
    public RotateToast primaryToast;
    public RotateToast secondaryToast;
    public LegacyCameraView cameraView;
    public ThreeButtonTipDialog multiSheet;
    public ThreeButtonTipDialog cropSheet;
    public ImageView thumbnailView;
    public TextView docCountView;
    public View flashView;
    public int previewWidth;
    public int previewHeight;
    /**
     * False until the first onResume, so setResumeCamera runs only when the activity comes back to
     * the front, not on first launch.
     */
    public boolean cameraResumed = false;
    /**
     * Border detector whose context, identified by contextId, is destroyed in onDestroy. run()
     * calls detectBorderYuv on it.
     */
    public ScannerSDK scanner = null;
    /**
     * Result of the corner match in run(). 0 means no border, 1 means a matched border that can
     * start the stability timer, and the negative codes -1, -3, -4 and -10 each select a hint
     * string in drawEdges.
     */
    public int detectState = 0;
    public long lastDetectTime = 0L;
    /**
     * Time at which detectState first became 1 in the current unbroken run, or 0. Auto capture
     * fires once this is at least 1000 ms old.
     */
    public long stableSince = 0L;
    /**
     * Window in milliseconds after lastDetectTime during which run() forces detectState to -4.
     */
    public int detectIntervalMs = 500;
    /**
     * Time of the last auto-triggered focus-and-capture. run() waits at least 2000 ms before
     * starting another one.
     */
    public long lastAutoFocusTime = 0L;
    /**
     * Cleared for two seconds by onToastCooldownEnd. While it is false, drawEdges shows no border
     * hints.
     */
    public boolean toastEnabled = true;
    /**
     * True from a shutter press or auto capture until message 257 or 258 is handled, or until
     * onStart or onResume resets it. While it is true, another capture, the back button and all
     * touch input are ignored.
     */
    public boolean capturing = false;
    /**
     * Gate for frame analysis. onPreviewFrame sets it before posting run(), and run() clears it at
     * the end, except when an auto capture starts. In that case it stays set until message 257 or
     * 258 or the over-limit branch of onPictureTaken clears it.
     */
    public boolean processingFrame = false;
    /**
     * True while the captured frame flies into the thumbnail (messages 769 to 513).
     * dispatchTouchEvent swallows input while it is set.
     */
    public boolean animating = false;
    public boolean sensorEnabled = true;
    public boolean autoTakePhoto = true;
    public boolean autoCrop = true;
    public boolean multiPhoto = false;
    /**
     * Set by label taps just before they call setChecked. onCheckedChanged then treats that
     * programmatic change as a user action and clears the flag again.
     */
    public boolean userToggled = false;
    /**
     * Set by message 256 only when the crop thread reports init status 0. Until then
     * onPreviewFrame ignores frames.
     */
    public boolean previewActive = false;
    /**
     * Values in dp that onPreInit scales in place to pixels using the screen density.
     */
    public int markerSize = 18;
    public int strokeWidth = 6;
    /**
     * Paint for the border quad. drawEdges sets its colour for each frame, and onPreInit sets its
     * stroke width from the scaled strokeWidth.
     */
    public final Paint linePaint = new Paint();
    public final Path borderPath = new Path();
    public long lastToastTime = 0L;
    /**
     * Minimum gap in milliseconds between two border hint toasts in drawEdges.
     */
    public int toastIntervalMs = 2500;
    /**
     * Pool for picture saving, TrimAndEnhanceTask and BitmapRotateTask. onStop, onDestroy and
     * shutdownExecutor shut it down, and onStart creates a new one when it is null or terminated.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Neutral button of the crop sheet. It drops every image captured in this session, re-enables
     * the multi checkbox, syncs the checkboxes to the current flags and closes the screen.
     */
    private void onDiscardClicked(View view) {
        this.scanSession.getList().clear();
        this.cropSheet.dismiss();
        ((CheckBox) this.findViewById(R.id.cb_scanner_multi)).setEnabled(true);
        this.syncCheckboxes();
        this.finish();
    }

    /**
     * Builds a new three-button dialog on each call, so rotateControls can dismiss and re-show it
     * in a new orientation. The orientation maps to the mode for showWithMode, for example 90
     * gives -1, 180 gives 2, 270 gives 1 and 0 gives 0.
     */
    public void showCropSheet() {
        int rot;
        switch (this.orientation) {
            case 90:
                rot = -1;
                break;
            case 180:
                rot = 2;
                break;
            case 270:
                rot = 1;
                break;
            default:
                rot = 0;
        }

        this.cropSheet = new ThreeButtonTipDialog();

        // Negative keeps the camera open, neutral discards the session and finishes, and positive
        // saves and opens the sort screen when there are images.
        this.cropSheet.negativeListener = view -> {
            this.onKeepEditing(view);
        };
        this.cropSheet.neutralListener = view -> {
            this.onDiscardClicked(view);
        };
        this.cropSheet.positiveListener = view -> {
            this.onSaveClicked(view);
        };
        this.cropSheet.setCancelable(true);
        this.cropSheet.create(this);
        this.cropSheet.showWithMode(this.getFragmentManager(), rot);
    }

    public void showMultiSheet() {
        // With no images there is nothing to decide about, so it only announces that multi mode is
        // off and swaps the bottom bar back to the gallery entry instead of opening the dialog.
        if (this.scanSession.getList().size() <= 0) {
            this.secondaryToast.show(this.displayRotation, this.getString(R.string.multi_take_photo_off));
            ((TextView) this.findViewById(R.id.tv_scanner_multi)).setTextColor(this.getResources().getColor(R.color.cls_white));
            this.findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.ll_bottom_doc).setVisibility(View.VISIBLE);
        } else {
            int rot;
            switch (this.orientation) {
                case 90:
                    rot = -1;
                    break;
                case 180:
                    rot = 2;
                    break;
                case 270:
                    rot = 1;
                    break;
                default:
                    rot = 0;
            }

            ((TextView) this.findViewById(R.id.tv_scanner_multi)).setTextColor(this.getResources().getColor(R.color.cls_white));
            this.multiSheet = new ThreeButtonTipDialog();

            // Negative turns multi mode on and keeps the images, neutral turns it off and clears
            // the session, and positive turns it on and goes straight to the sort screen.
            this.multiSheet.negativeListener = view ->
                this.onMultiEnabled(view);

            this.multiSheet.neutralListener = view -> {
                this.onMultiDisabled(view);
            };

            this.multiSheet.positiveListener = view -> {
                this.onMultiConfirm(view);
            };
            this.multiSheet.setCancelable(true);
            this.multiSheet.create(this);
            this.multiSheet.showWithMode(this.getFragmentManager(), rot);
        }
    }

    /**
     * Shows the image count and the document thumbnail area in place of the gallery entry. It
     * shows the finish button only when the session holds images, and it blocks the shutter once
     * the session is full.
     */
    public final void refreshBottomBar() {
        docCountView.setVisibility(View.VISIBLE);
        docCountView.setText(String.valueOf(this.scanSession.getList().size()));
        findViewById(R.id.cl_bottom_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
        finishLayout.setVisibility(this.scanSession.getList().size() != 0 ? View.VISIBLE : View.GONE);
        // In normal mode the session is full at exactly max images. Book mode adds two pages per
        // shot, so it is full once two more would exceed max. For example, with max 10, book mode
        // with 9 images gives 11 > 10 (full), while 8 images gives 10 (still allowed).
        boolean isFull = !isBookMode() ? this.scanSession.getList().size() == this.scanSession.getMaxAddCount() : this.scanSession.getList().size() + 2 > this.scanSession.getMaxAddCount();
        if (isFull) {
            findViewById(R.id.tv_toast).setVisibility(View.VISIBLE);
            // Removing the click listener disables the shutter while the limit notice is shown;
            // the other branch restores it.
            findViewById(R.id.take_photo_id).setOnClickListener(null);
        } else {
            findViewById(R.id.tv_toast).setVisibility(View.GONE);
            findViewById(R.id.take_photo_id).setOnClickListener(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, final int width, final int height) {
        // The tracker needs the preview size, so it is created from the first frame's dimensions
        // and kept after that.
        if (this.borderDetector == null) {
            this.borderDetector = new CornerTracker(width, height, this.cameraView);
        }

        if (!this.processingFrame && this.previewActive) {
            // average luma of the Y plane, -1 when the frame is missing or too short
            final int brightness;
            if (data != null) {
                int pixelCount = width * height;
                if (data.length >= pixelCount) {
                    int sum = 0;
                    for (int i = 0; i < pixelCount; i++) {
                        sum += data[i] & 0xff;
                    }
                    brightness = sum / pixelCount;
                } else {
                    brightness = -1;
                }
            } else {
                brightness = -1;
            }

            // The screen stays on only when the mean luma is at least 50, and a missing or short
            // frame (-1) lets it turn off. The call is posted to the UI thread because it changes
            // a view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScannerReplaceActivity.this.cameraView.setKeepScreenOn(brightness >= 50);
                }
            });
            this.previewWidth = width;
            this.previewHeight = height;

            // The buffer is sized from the first analysed frame and reused, so no array is
            // allocated per frame.
            if (this.frameData == null) {
                this.frameData = new byte[width * height * 3 / 2];
            }

            // The copy separates the crop thread's input from the array the camera callback passed
            // in.
            System.arraycopy(data, 0, this.frameData, 0, width * height * 3 / 2);
            // processingFrame is set before posting, so frames arriving while run() works are
            // skipped. When cropHandler is null, after onDestroy, the frame is copied but never
            // analysed.
            if (this.cropHandler != null) {
                this.processingFrame = true;
                this.cropHandler.post(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every view registered with this listener, including the four buttons
        // and four rows inside the light popup. Each branch handles one id, and unknown ids do
        // nothing.
        int vid = view.getId();
        // The light icon and its label both toggle the light popup; the final else runs
        // showLightPopup.
        if (vid != R.id.iv_light && vid != R.id.tv_light) {
            if (vid != R.id.tv_take_photo_auto) {
                if (vid == R.id.tv_scanner_multi) {
                    // Label taps flip the flag and set userToggled before setChecked, so
                    // onCheckedChanged runs its toast, colour and settings logic even though the
                    // checkbox was not pressed.
                    this.multiPhoto = !this.multiPhoto;
                    this.userToggled = true;
                    ((CheckBox) this.findViewById(R.id.cb_scanner_multi)).setChecked(this.multiPhoto);
                } else if (vid == R.id.tv_crop_auto) {
                    this.autoCrop = !this.autoCrop;
                    this.userToggled = true;
                    ((CheckBox) this.findViewById(R.id.cb_crop_auto)).setChecked(this.autoCrop);
                } else if (vid != R.id.btn_light_auto && vid != R.id.ll_light_auto) {
                    String lightModeStr;
                    if (vid != R.id.btn_light_open && vid != R.id.ll_light_open) {
                        if (vid != R.id.btn_light_off && vid != R.id.ll_light_off) {
                            if (vid != R.id.btn_light_on && vid != R.id.ll_light_on) {
                                if (vid == R.id.iv_back) {
                                    this.onBackPressed();
                                } else {
                                    long now;
                                    if (vid == R.id.iv_gallery) {
                                        now = System.currentTimeMillis();
                                        // Taps within 1000 ms of the last accepted one are
                                        // ignored, so a double tap cannot open the album twice.
                                        if (now - this.lastGalleryClickTime > 1000L) {
                                            this.lastGalleryClickTime = now;
                                            // The two replace types use select mode 1 and the
                                            // others use 0. The limit comes from the session, and
                                            // the chosen paths come back in onActivityResult under
                                            // request code 273.
                                            new ImageSelector().openAlbum(this).setMaxCount(this.scanSession.getMaxAddCount()).setSelectMode(this.scanSession.getDealType() == EditParams.DealType.REPLACE_PHOTO || this.scanSession.getDealType() == EditParams.DealType.TAKING_REPLACE_PHOTO ? 1 : 0).setRequestCode(273).start();
                                        }
                                    } else if (vid == R.id.iv_choose_doc || vid == R.id.cl_bottom_doc) {
                                        // With nothing captured there is nothing to sort, so the
                                        // tap does nothing.
                                        if (this.scanSession.getList().size() <= 0) {
                                            return;
                                        }

                                        this.saveAndOpenSort();
                                    } else {
                                        EditParams scanSession;
                                        if (vid == R.id.take_photo_id) {
                                            // The capturing guard blocks a second shot until the
                                            // first result is handled. The picture bytes arrive in
                                            // onPictureTaken.
                                            if (!this.capturing) {
                                                this.capturing = true;
                                                if (this.isMultiCapture()) {
                                                    this.shutterHelper.startFlashAnimation();
                                                }

                                                this.cameraView.takePicture();
                                            }
                                        } else if (vid == R.id.tv_finish) {
                                            // Same save flow as the thumbnail tap, but it marks
                                            // the session with autoFinish first.
                                            scanSession = this.scanSession;
                                            scanSession.setAutoFinish(true);
                                            this.saveAndOpenSort();
                                        }
                                    }
                                }
                            } else {
                                this.selectLightButton(view);
                                this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_on);
                                lightModeStr = "torch";
                                this.cameraView.setLightMode(lightModeStr);
                                this.lightMode = lightModeStr;
                                this.dismissLightPopup();
                            }
                        } else {
                            this.selectLightButton(view);
                            this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_off);
                            lightModeStr = "off";
                            this.cameraView.setLightMode(lightModeStr);
                            this.lightMode = lightModeStr;
                            this.dismissLightPopup();
                        }
                    } else {
                        this.selectLightButton(view);
                        this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_open);
                        lightModeStr = "on";
                        this.cameraView.setLightMode(lightModeStr);
                        this.lightMode = lightModeStr;
                        this.dismissLightPopup();
                    }
                } else {
                    this.selectLightButton(view);
                    this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_auto);
                    String lightModeStr = "auto";
                    this.cameraView.setLightMode(lightModeStr);
                    this.lightMode = lightModeStr;
                    this.dismissLightPopup();
                }
            } else {
                this.autoTakePhoto = !this.autoTakePhoto;
                this.userToggled = true;
                ((CheckBox) this.findViewById(R.id.cb_take_photo_auto)).setChecked(this.autoTakePhoto);
            }
        } else {
            this.showLightPopup(view);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (this.executor != null) {
                if (!this.executor.isTerminated()) {
                    this.executor.shutdownNow();
                }

                this.executor = null;
            }
        }

        if (this.cropHandler != null) {
            this.cropHandler.getLooper().quit();
            this.cropHandler = null;
        }

        if (this.scanner != null) {
            this.scanner.destroyContext(this.contextId);
            this.scanner = null;
        }

        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }

        if (this.orientationListener != null) {
            this.orientationListener.sensorManager.unregisterListener(this.orientationListener);
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The camera is released before the settings are written. Torch mode is switched off here
        // while lightMode still says "torch", so onResume can turn it back on.
        this.cameraView.releaseCamera();
        String msg = "saveCameraSetting:" + this.lightMode;
        if ("torch".equals(this.lightMode)) {
            this.cameraView.setLightMode("off");
        }

        this.cameraSettings.setIsAutoCrop(this.autoCrop);
        // Multi mode is stored only while its label is visible. In the replace modes it is GONE
        // and in book mode INVISIBLE, so the values forced in those modes do not overwrite the
        // saved preference.
        if (this.findViewById(R.id.tv_scanner_multi).getVisibility() == View.VISIBLE) {
            this.cameraSettings.setIsMultiPhoto(this.multiPhoto);
        }

        this.cameraSettings.setIsAutoPhoto(this.autoTakePhoto);
        this.cameraSettings.setLightMode(this.lightMode);
        DataManager2.saveCameraSetting(this.cameraSettings);
        // The pool is shut down and nulled; onStart creates a new one when the activity returns.
        synchronized (this) {
            if (this.executor != null) {
                if (!this.executor.isTerminated()) {
                    this.executor.shutdownNow();
                }

                this.executor = null;
            }
        }
        super.onStop();
    }

    /**
     * Runs on the crop thread: detects the document border in the latest preview frame and
     * triggers auto capture once the border has been stable long enough.
     */
    @Override
    public void run() {
        // resumed comes from the base activity. When the activity is not in the foreground, the
        // gate is cleared so the next frame can be analysed later.
        if (!this.resumed) {
            this.processingFrame = false;
            return;
        }
        this.processingFrame = true;
        // Only the first eight ints are used, as four x,y corner pairs in preview coordinates.
        int[] border = this.scanner.detectBorderYuv(this.contextId, this.frameData, 7, this.previewWidth, this.previewHeight);
        boolean tracked = false;
        if (border != null && border.length > 0) {
            int[] corners = new int[8];
            for (int i = 0; i < 8; i++) {
                corners[i] = border[i];
            }
            String cornersLog = "" + Arrays.toString(corners);
            // A zero in any coordinate means a corner was not found, and the whole frame is then
            // treated as having no border.
            boolean allCornersFound = true;
            for (int i = 0; i < 8; i++) {
                if (corners[i] == 0) {
                    allCornersFound = false;
                    break;
                }
            }
            if (allCornersFound) {
                int lastState = this.detectState;
                this.detectState = this.borderDetector.matchCorners(corners, null, false, this);
                // When sensor handling is on and less than detectIntervalMs has passed since
                // lastDetectTime, the state becomes -4. That stops the stability timer and makes
                // drawEdges show its -4 hint.
                if (this.sensorEnabled && System.currentTimeMillis() - this.lastDetectTime <= this.detectIntervalMs) {
                    this.detectState = -4;
                }
                // The tracker's frame animation starts only on the change from "no border" to
                // "border seen".
                if (lastState == 0) {
                    this.borderDetector.animateFrames();
                }
                // stableSince keeps the first moment of an unbroken run of state 1, and any other
                // state resets it. Auto capture therefore needs one second of state 1 without a
                // break.
                if (this.detectState != 1) {
                    this.stableSince = 0L;
                } else if (this.stableSince == 0L) {
                    this.stableSince = System.currentTimeMillis();
                }
                tracked = true;
            }
        }
        // When there is no usable border, the state, the timer and the tracker all go back to
        // their starting values, so the overlay stops drawing.
        if (!tracked) {
            this.detectState = 0;
            this.stableSince = 0L;
            this.borderDetector.resetToStart();
        }
        // postInvalidate is used because this runs on the crop thread, not the UI thread.
        this.cameraView.renderView.postInvalidate();
        // Auto capture needs all of these: not book mode, auto photo on, state 1 for at least 1000
        // ms, and 2000 ms since the last auto capture. For example, if stableSince is 10000 and a
        // frame arrives at 11000, the shot fires when lastAutoFocusTime is 9000 or earlier.
        if (!this.isBookMode() && this.autoTakePhoto && this.stableSince != 0L
                && System.currentTimeMillis() - this.stableSince >= 1000L
                && System.currentTimeMillis() - this.lastAutoFocusTime >= 2000L) {
            if (!this.capturing) {
                if (this.isMultiCapture()) {
                    this.shutterHelper.startFlashAnimation();
                }
                this.lastAutoFocusTime = System.currentTimeMillis();
                this.capturing = true;
                // processingFrame stays true, so no frames are analysed while focusing and
                // capturing. Message 257 or 258 clears it later.
                this.processingFrame = true;
                try {
                    // If autofocus throws, both flags are cleared so detection and the shutter
                    // button work again.
                    this.cameraView.camera.autoFocus(new ScannerAutoFocusCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.capturing = false;
                    this.processingFrame = false;
                }
            }
        } else {
            // With no capture started, the gate opens for the next frame.
            this.processingFrame = false;
        }
    }

    @Override
    public void onPreInit() {
        SyncManager.getInstance().cancel();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On screens with a height-to-width ratio of at most 2.0 the top margins are removed. For
        // example, 1920/1080 is about 1.78 and gets removed margins, while 2340/1080 is about 2.17
        // keeps them.
        if ((float) FileUtils.getScreenHeight() / FileUtils.getScreenWidth() <= 2.0F) {
            View tabLayout = this.findViewById(R.id.tab_layout);
            RelativeLayout.LayoutParams tabLayoutParams;
            if (tabLayout != null) {
                tabLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
                tabLayoutParams.topMargin = 0;
                tabLayout.setLayoutParams(tabLayoutParams);
            }

            View operateLayout = this.findViewById(R.id.rl_take_photo_operate_layout);
            if (tabLayout != null) {
                tabLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
                tabLayoutParams.topMargin = 0;
                tabLayout.setLayoutParams(tabLayoutParams);
            }

            if (operateLayout != null) {
                tabLayoutParams = (RelativeLayout.LayoutParams) operateLayout.getLayoutParams();
                tabLayoutParams.topMargin = 0;
                operateLayout.setLayoutParams(tabLayoutParams);
            }
        }

        // initCamera must run before anything uses cameraView or lightMode; initViews reads both.
        this.initCamera();
        this.findViewById(R.id.iv_light).setOnClickListener(this);
        this.findViewById(R.id.tv_light).setOnClickListener(this);
        this.findViewById(R.id.tv_take_photo_auto).setOnClickListener(this);
        this.findViewById(R.id.tv_scanner_multi).setOnClickListener(this);
        this.findViewById(R.id.tv_crop_auto).setOnClickListener(this);
        ((CheckBox) this.findViewById(R.id.cb_take_photo_auto)).setOnCheckedChangeListener(this);
        ((CheckBox) this.findViewById(R.id.cb_scanner_multi)).setOnCheckedChangeListener(this);
        ((CheckBox) this.findViewById(R.id.cb_crop_auto)).setOnCheckedChangeListener(this);
        // The UI handler must exist before the crop handler, because MessageForwarder sends to it.
        this.uiHandler = new ScannerReplaceActivity.UiHandler(this);
        HandlerThread cropThread = new HandlerThread("crop");
        cropThread.start();
        // Runnables posted to this handler, such as run(), bypass the callback. Only Messages sent
        // to it reach MessageForwarder, which turns each into message 256 on the UI thread.
        this.cropHandler = new Handler(cropThread.getLooper(), new ScannerReplaceActivity.MessageForwarder());
        (new Thread(new ScannerInitTask(this))).start();

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int sdkInt = Build.VERSION.SDK_INT;
        // The system UI visibility flags differ by API level, and API 19 and later also get
        // translucent status and navigation bars.
        if (sdkInt < 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (sdkInt >= 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(4102);
        }

        if (sdkInt >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The dp values become pixels; for example, at density 3.0, 18 becomes 54 and 6 becomes
        // 18. The paint then uses the pixel stroke width.
        this.markerSize = (int) ((float) this.markerSize * this.getResources().getDisplayMetrics().density);
        this.strokeWidth = (int) ((float) this.strokeWidth * this.getResources().getDisplayMetrics().density);
        this.linePaint.setStrokeWidth((float) this.strokeWidth);
        // The shake detector is created only when sensor handling is on, with a ShakeCallback
        // bound to this activity as its listener.
        if (this.sensorEnabled) {
            this.orientationListener = new ShakeDetector(this);
            this.orientationListener.listener = new ShakeCallback(this);
        }

        this.flashView = this.findViewById(R.id.v_flash);
        this.flashAnimView = (ImageView) this.findViewById(R.id.iv_anim);
        this.zoomSlideBar = (HorizontalZoomSlideBar) this.findViewById(R.id.horizontalZoomSliderBar);
        this.finishLayout = (LinearLayout) this.findViewById(R.id.tv_finish);
        this.finishLayout.setOnClickListener(this);
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.findViewById(R.id.iv_gallery).setOnClickListener(this);
        this.findViewById(R.id.iv_choose_doc).setOnClickListener(this);
        this.findViewById(R.id.take_photo_id).setOnClickListener(this);
        this.findViewById(R.id.ll_bottom_doc).setVisibility(View.VISIBLE);
        this.docCountView = (TextView) this.findViewById(R.id.tv_num_doc);
        this.thumbnailView = (ImageView) this.findViewById(R.id.iv_choose_doc);
        this.thumbnailView.setOnClickListener(this);
        this.primaryToast = (RotateToast) this.findViewById(R.id.rotate_toast);
        this.secondaryToast = (RotateToast) this.findViewById(R.id.rotate_toast_2);
        this.findViewById(R.id.cl_bottom_doc).setOnClickListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.shutterHelper = new ReplacePresenter(this);
    }

    /**
     * Posted by onToastCooldownEnd two seconds after it disables the hints.
     */
    private void enableToast() {
        this.toastEnabled = true;
    }

    private void hideFocusView() {
        this.focusView.setVisibility(View.GONE);
    }

    /**
     * Dismiss listener of the light popup. It copies the current mode into cameraSettings, and the
     * settings are written to storage in onStop.
     */
    private void saveLightMode() {
        this.cameraSettings.setLightMode(this.lightMode);
    }

    /**
     * Negative button of the crop sheet: it closes the dialog and leaves the session as it is.
     */
    private void onKeepEditing(View view) {
        this.cropSheet.dismiss();
    }

    /**
     * Tap-to-focus. Action 0 (down) with one finger arms touchDown, and action 1 (up) with
     * touchDown set shows the indicator at raw screen coordinates and focuses at view coordinates.
     * Any multi-finger event disarms it. Returning false leaves the event unconsumed.
     */
    private boolean onPreviewTouch(View view, MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (event.getAction() == 0) {
                this.touchDown = true;
            } else if (event.getAction() == 1 && this.touchDown) {
                this.showFocusAnimation(event.getRawX(), event.getRawY());
                this.cameraView.focusOnPoint((int) event.getX(), (int) event.getY(), this.cameraView.getWidth(), this.cameraView.getHeight());
            }
        } else {
            this.touchDown = false;
        }
        return false;
    }

    public static boolean acceptFlag(ScannerReplaceActivity activity, boolean flag) {
        return flag;
    }

    /**
     * Static setters that UiHandler uses to change flags through its weak reference. Each returns
     * the value it stored.
     */
    public static boolean setPreviewActive(ScannerReplaceActivity activity, boolean previewActive) {
        activity.previewActive = previewActive;
        return previewActive;
    }

    /**
     * Positive button of the crop sheet. It opens the sort screen only when images exist, and it
     * closes the dialog in both cases.
     */
    private void onSaveClicked(View view) {
        if (this.scanSession.getList().size() > 0) {
            this.saveAndOpenSort();
        }
        this.cropSheet.dismiss();
    }

    public static boolean setCapturing(ScannerReplaceActivity activity, boolean capturing) {
        activity.capturing = capturing;
        return capturing;
    }

    /**
     * Negative button of the multi sheet: it turns multi mode on and keeps the captured images on
     * the camera screen.
     */
    private void onMultiEnabled(View view) {
        this.multiPhoto = true;
        ((CheckBox) this.findViewById(R.id.cb_scanner_multi)).setChecked(true);
        ((TextView) this.findViewById(R.id.tv_scanner_multi))
                .setTextColor(this.getResources().getColor(R.color.cls_color_blue_55A3FF));
        this.multiSheet.dismiss();
    }

    public static boolean setProcessingFrame(ScannerReplaceActivity activity, boolean processingFrame) {
        activity.processingFrame = processingFrame;
        return processingFrame;
    }

    /**
     * Neutral button of the multi sheet. It turns multi mode off, empties the session and returns
     * the bottom bar to its gallery state. It also hides the limit notice and re-enables the
     * shutter, because the emptied session can no longer be full.
     */
    private void onMultiDisabled(View view) {
        ((CheckBox) this.findViewById(R.id.cb_scanner_multi)).setChecked(false);
        ((TextView) this.findViewById(R.id.tv_scanner_multi)).setTextColor(this.getResources().getColor(R.color.cls_white));
        this.multiPhoto = false;
        this.scanSession.getList().clear();
        this.multiSheet.dismiss();
        this.secondaryToast.show(this.displayRotation, this.getString(R.string.multi_take_photo_off));
        this.findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.ll_bottom_doc).setVisibility(View.VISIBLE);
        this.finishLayout.setVisibility(View.GONE);
        this.thumbnailView.setImageResource(R.drawable.cls_icon_scanner_gallery);
        this.findViewById(R.id.tv_toast).setVisibility(View.GONE);
        this.findViewById(R.id.take_photo_id).setOnClickListener(this);
    }

    public static boolean setAnimating(ScannerReplaceActivity activity, boolean animating) {
        activity.animating = animating;
        return animating;
    }

    /**
     * Positive button of the multi sheet: it keeps multi mode on and goes to the sort screen, but
     * only if the session has images.
     */
    private void onMultiConfirm(View view) {
        if (this.scanSession.getList().size() > 0) {
            this.multiPhoto = true;
            ((CheckBox) this.findViewById(R.id.cb_scanner_multi)).setChecked(true);
            this.saveAndOpenSort();
        }
        this.multiSheet.dismiss();
    }

    /**
     * Runs on an io thread for each chosen gallery path. It writes the picture as three new JPEGs
     * under the task directory and describes them in a new image.
     */
    private ScanImage createImportedImage(String path) {
        String msg = "dealGalleryImport:" + path;
        long taskId = Long.parseLong(this.scanSession.getTask().getLocal_id());
        String taskDir = FileUtils.getTaskDirectory(taskId);
        // The local id is the current milliseconds followed by a random number below 999999 with
        // no padding. For example, 123456 and a draw of 42 give "12345642", and that id also names
        // the three files.
        String localId = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(999999);
        String originPath = taskDir + "/origin/" + localId + ".jpg";
        String trimPath = taskDir + "/trim/" + localId + ".jpg";
        String enhancePath = taskDir + "/enhance/" + localId + ".jpg";
        // The full-size decode is written three times: origin and trim at quality 100 and enhance
        // at 80. The recorded size is the enhance file's size.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        FileUtils.saveBitmapAsJpeg(bitmap, originPath, 100);
        FileUtils.saveBitmapAsJpeg(bitmap, trimPath, 100);
        FileUtils.saveBitmapAsJpeg(bitmap, enhancePath, 80);
        bitmap.recycle();
        ScanImage image = new ScanImage();
        image.setLocalId(localId);
        image.setTaskId(String.valueOf(taskId));
        // Source "1" marks a gallery image, while camera shots in onPictureTaken use "0".
        image.setSource("1");
        image.setOriginPath(originPath);
        image.setTrimPath(trimPath);
        image.setEnhancePath(enhancePath);
        image.setName(localId);
        image.setCrop(this.autoCrop);
        image.setType(0);
        image.setUpdate_type(1);
        image.setPic_size(FileUtils.getFileSizeOf(enhancePath));
        return image;
    }

    /**
     * Replaces the session's current image with a gallery picture. It writes over that image's
     * three files, drops its saved crop bounds and marks update_type 2 instead of 1.
     */
    private ScanImage replaceWithGalleryImage(String path) {
        long taskId = Long.parseLong(this.scanSession.getTask().getLocal_id());
        String taskDir = FileUtils.getTaskDirectory(taskId);
        // File names use the current bean's local id, so a replace writes over that image's own
        // three files.
        String originPath = taskDir + "/origin/" + this.scanSession.getBean().getLocalId() + ".jpg";
        String trimPath = taskDir + "/trim/" + this.scanSession.getBean().getLocalId() + ".jpg";
        String enhancePath = taskDir + "/enhance/" + this.scanSession.getBean().getLocalId() + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        FileUtils.saveBitmapAsJpeg(bitmap, originPath, 100);
        FileUtils.saveBitmapAsJpeg(bitmap, trimPath, 100);
        FileUtils.saveBitmapAsJpeg(bitmap, enhancePath, 80);
        bitmap.recycle();
        this.scanSession.getBean().setOriginPath(originPath);
        this.scanSession.getBean().setTrimPath(trimPath);
        this.scanSession.getBean().setSource("1");
        this.scanSession.getBean().setEnhancePath(enhancePath);
        this.scanSession.getBean().setPic_size(FileUtils.getFileSizeOf(enhancePath));
        this.scanSession.getBean().setViewCropBounds(null);
        this.scanSession.getBean().setUpdate_type(2);
        return this.scanSession.getBean();
    }

    /**
     * The argument is ignored. The pool is interrupted and then given up to 10000 ms for tasks
     * already running to finish. The method returns whether the pool terminated, or FALSE on an
     * exception, and the caller's onNext does not use the value.
     */
    private Boolean shutdownExecutor(String ignored) {
        try {
            this.executor.shutdownNow();
            return this.executor.awaitTermination(10000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    /** Suppresses border hint toasts for two seconds. */
    public final void onToastCooldownEnd() {
        // The re-enable is posted on uiHandler, so it runs on the main thread two seconds later.
        this.toastEnabled = false;
        this.uiHandler.postDelayed(() -> this.enableToast(), 2000L);
    }

    /**
     * Safe to call when the popup was never created or is already closed.
     */
    public final void dismissLightPopup() {
        if (this.lightPopup != null && this.lightPopup.isShowing()) {
            this.lightPopup.dismiss();
        }
    }

    /**
     * Binds the preview view, starts in "on" light mode and routes preview touches to
     * onPreviewTouch.
     */
    public final void initCamera() {
        this.focusView = this.findViewById(R.id.iv_focus);
        (this.cameraView = (LegacyCameraView) this.findViewById(R.id.cameraView)).setLightMode("on");
        this.lightMode = "on";
        this.cameraView.setOnTouchListener((view, event) -> this.onPreviewTouch(view, event));
    }

    /**
     * Pushes the three flags into the checkboxes and label colours. These setChecked calls do not
     * trigger onCheckedChanged's logic unless a label tap has just set userToggled.
     */
    public final void syncCheckboxes() {
        ((CheckBox) this.findViewById(R.id.cb_take_photo_auto)).setChecked(this.autoTakePhoto);
        ((CheckBox) this.findViewById(R.id.cb_scanner_multi)).setChecked(this.multiPhoto);
        ((CheckBox) this.findViewById(R.id.cb_crop_auto)).setChecked(this.autoCrop);
        ((TextView) this.findViewById(R.id.tv_take_photo_auto))
                .setTextColor(this.getResources().getColor(this.autoTakePhoto ? R.color.cls_color_blue_55A3FF : R.color.cls_white));
        ((TextView) this.findViewById(R.id.tv_scanner_multi))
                .setTextColor(this.getResources().getColor(this.multiPhoto ? R.color.cls_color_blue_55A3FF : R.color.cls_white));
        ((TextView) this.findViewById(R.id.tv_crop_auto))
                .setTextColor(this.getResources().getColor(this.autoCrop ? R.color.cls_color_blue_55A3FF : R.color.cls_white));
    }

    /**
     * Book mode needs both expType 5 and the ADD_PHOTO deal type. In book mode auto capture and
     * the edge overlay are off and each shot is split into two pages.
     */
    public final boolean isBookMode() {
        return this.scanSession.getExpType() == 5 && this.scanSession.getDealType() == EditParams.DealType.ADD_PHOTO;
    }

    /**
     * Any capture that stays on the camera screen afterwards: multi mode or book mode.
     */
    public final boolean isMultiCapture() {
        return this.multiPhoto || this.isBookMode();
    }

    /**
     * Shows the loading dialog and waits on an io thread for the pool to finish. On the main
     * thread it then opens the sort screen for result 290, with sortOperation cleared, before the
     * session is serialised into the intent.
     */
    public final void saveAndOpenSort() {
        Observable.just("").subscribeOn(Schedulers.io()).map(s -> this.shutdownExecutor(s)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onComplete() {
                ScannerReplaceActivity.this.loadingDialog.dismiss();
                ScannerReplaceActivity activity = ScannerReplaceActivity.this;
                EditParams session = activity.scanSession;
                Intent intent = new Intent(activity, ScannerSortOperationActivity.class);
                session.setSortOperation(false);
                intent.putExtra("data", session);
                activity.startActivityForResult(intent, 290);
            }

            // Errors are swallowed, so no sort screen opens on failure.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                ScannerReplaceActivity activity = ScannerReplaceActivity.this;
                activity.loadingDialog.show(activity.getString(R.string.cls_processing));
            }
        });
    }

    /**
     * Called after the session comes back from another screen. In ADD_PHOTO mode with images, the
     * last image becomes the current bean and the thumbnail, and refreshBottomBar handles the
     * rest. Otherwise the bar returns to its gallery state and the shutter is re-enabled.
     */
    public final void restoreSession() {
        if (this.scanSession.getList().size() != 0 && this.scanSession.getDealType() == EditParams.DealType.ADD_PHOTO) {
            EditParams session = this.scanSession;
            session.setBean((ScanImage) session.getList().get(this.scanSession.getList().size() - 1));
            File file = new File(this.scanSession.getBean().getEnhancePath());
            // The thumbnail loads from the last image's enhance file.
            Glide.with(this.context).load(file).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, file.length()))).into(this.thumbnailView);
            this.refreshBottomBar();
        } else {
            this.docCountView.setVisibility(View.GONE);
            this.findViewById(R.id.cl_bottom_doc).setVisibility(View.GONE);
            this.findViewById(R.id.ll_bottom_doc).setVisibility(View.VISIBLE);
            // The finish button shows only for a non-empty list in a deal type that is neither
            // ADD_PHOTO nor a replace type.
            this.finishLayout.setVisibility(this.scanSession.getList().size() == 0 || this.scanSession.getDealType() == EditParams.DealType.REPLACE_PHOTO
                    || this.scanSession.getDealType() == EditParams.DealType.TAKING_REPLACE_PHOTO ? View.GONE : View.VISIBLE);
            this.findViewById(R.id.tv_toast).setVisibility(View.GONE);
            this.findViewById(R.id.take_photo_id).setOnClickListener(this);
        }
    }

    /** Maps accelerometer x/y to a device orientation in degrees, or -1 when it is ambiguous. */
    public int orientationFromAxes(float x, float y) {
        // A clear reading needs one axis above 6 and the other below 4. For example, x=8, y=1
        // gives 270; x=-8, y=2 gives 90; x=3, y=9 gives 0; x=1, y=-9 gives 180; x=5, y=5 gives -1.
        if (Math.abs(x) > 6.0F && Math.abs(y) < 4.0F) {
            if (x > 6.0F) {
                return 270;
            }
            return 90;
        }
        if (Math.abs(y) > 6.0F && Math.abs(x) < 4.0F) {
            if (y > 6.0F) {
                return 0;
            }
            return 180;
        }
        return -1;
    }

    @Override
    public void drawEdges(Canvas canvas) {
        if (this.detectState != 0) {
            // The quad is drawn only with auto crop on and outside book mode; otherwise only the
            // path is reset.
            if (this.autoCrop && !this.isBookMode()) {
                int saveCount = canvas.save();
                float width = (float) canvas.getWidth();
                float height = (float) canvas.getHeight();
                // The preview frame is landscape and the view portrait. Points are scaled and then
                // rotated 90 degrees about (w/2, w/2), so a preview point (px, py) lands at (w -
                // py*w/previewHeight, px*h/previewWidth). For example, with a 1920x1080 preview
                // and a 1080x2340 view, (0,0) goes to (1080,0) and (1920,1080) goes to (0,2340).
                float scale = width / (float) this.previewHeight;
                float center = width / 2.0F;
                canvas.rotate(90.0F, center, center);
                canvas.scale(height / (float) this.previewWidth, scale);
                String msg = "scale:" + scale + "w:" + width + ",h:" + height;
                this.borderPath.reset();
                // nextFrame returns the tracker's animated corners as four x,y pairs in preview
                // coordinates. The path and the lines both use them.
                float[] border = this.borderDetector.nextFrame();
                this.borderPath.moveTo(border[0], border[1]);
                this.borderPath.lineTo(border[2], border[3]);
                this.borderPath.lineTo(border[4], border[5]);
                this.borderPath.lineTo(border[6], border[7]);
                this.borderPath.close();
                canvas.save();
                canvas.clipPath(this.borderPath, Region.Op.DIFFERENCE);
                canvas.drawColor(0);
                canvas.restore();
                // State 1 (a matched, stable border) gets one colour, and every other non-zero
                // state gets the other.
                if (1 == this.detectState) {
                    this.linePaint.setColor(-16744449);
                } else {
                    this.linePaint.setColor(-65536);
                }

                this.linePaint.setAntiAlias(true);
                canvas.drawLine(border[0], border[1], border[2], border[3], this.linePaint);
                canvas.drawLine(border[2], border[3], border[4], border[5], this.linePaint);
                canvas.drawLine(border[4], border[5], border[6], border[7], this.linePaint);
                canvas.drawLine(border[6], border[7], border[0], border[1], this.linePaint);
                canvas.restoreToCount(saveCount);
                // Each negative state picks one hint string, and any other state shows no toast.
                String hint = null;
                if (this.detectState == -1) {
                    hint = this.getString(R.string.msg_too_small);
                } else if (this.detectState == -3) {
                    hint = this.getString(R.string.msg_less_corner);
                } else if (this.detectState == -4) {
                    hint = this.getString(R.string.try_to_find_document);
                } else if (this.detectState == -10) {
                    hint = this.getString(R.string.msg_less_shake);
                }

                if (hint != null && this.toastEnabled && !this.isBookMode()) {
                    // Hints are limited to one per toastIntervalMs (2500 ms). The early return
                    // comes after restoreToCount, so the canvas state stays balanced.
                    if (System.currentTimeMillis() - this.lastToastTime < this.toastIntervalMs) {
                        return;
                    }

                    this.lastToastTime = System.currentTimeMillis();
                    this.primaryToast.show(this.displayRotation, hint);
                }
            } else {
                this.borderPath.reset();
                canvas.save();
                canvas.clipPath(this.borderPath, Region.Op.DIFFERENCE);
                canvas.drawColor(0);
                canvas.restore();
            }
        }
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size previewSize1, Camera.Size previewSize2) {
    }

    /**
     * Imports several gallery pictures. Each path becomes a new image on an io thread, the images
     * are added to the session on the main thread in path order, and the next screen opens when
     * all are done.
     */
    public final void importGalleryImages(ArrayList<String> paths) {
        this.loadingDialog.show(this.getString(R.string.cls_loading));
        Observable.fromIterable(paths).subscribeOn(Schedulers.io()).map(s -> this.createImportedImage(s)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onComplete() {
                ScannerReplaceActivity.this.loadingDialog.dismiss();
                // TAKING_REPLACE_PHOTO goes to the single-crop screen for result 290, and every
                // other type goes through the sort flow.
                if (ScannerReplaceActivity.this.scanSession.getDealType() == EditParams.DealType.TAKING_REPLACE_PHOTO) {
                    Intent intent = new Intent(ScannerReplaceActivity.this, SingleCropActivity.class);
                    intent.putExtra("data", ScannerReplaceActivity.this.scanSession);
                    ScannerReplaceActivity.this.startActivityForResult(intent, 290);
                } else {
                    ScannerReplaceActivity.this.saveAndOpenSort();
                }
            }

            @Override
            public void onNext(Object o) {
                ScanImage image = (ScanImage) o;
                ScannerReplaceActivity.this.scanSession.addBitmapBean(image);
            }

            // Any failed path stops the whole import, shows an error toast and closes the screen.
            // Images already added stay in the session.
            @Override
            public void onError(Throwable e) {
                ScannerReplaceActivity.this.loadingDialog.dismiss();
                ToastUtils2.showToast("\u56fe\u7247\u6dfb\u52a0\u5931\u8d25\uff01");
                ScannerReplaceActivity.this.finish();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    @Override
    public void onPictureTaken(final byte[] jpegBytes) {
        // Book mode adds two pages per shot. For example, with max 20 and 19 images, book mode
        // gives 21 > 20 and the shot is dropped, while normal mode gives 20 and it is kept. The
        // replace types skip this check.
        int size = this.isBookMode() ? 2 : 1;
        if (this.scanSession.getList().size() + size > this.scanSession.getMaxAddCount() && this.scanSession.getDealType() != EditParams.DealType.REPLACE_PHOTO && this.scanSession.getDealType() != EditParams.DealType.TAKING_REPLACE_PHOTO) {
            // A dropped shot clears both flags so detection and the UI work again, then shows the
            // limit notice and disables the shutter.
            this.processingFrame = false;
            this.capturing = false;
            this.findViewById(R.id.tv_toast).setVisibility(View.VISIBLE);
            this.findViewById(R.id.take_photo_id).setOnClickListener(null);
        } else {
            if (this.isMultiCapture()) {
                // A preview copy, scaled so its width matches the screen width, is sent as message
                // 769 for the flight animation. For example, a 4000-pixel-wide JPEG on a
                // 1080-pixel screen uses a scale of 0.27.
                Bitmap source = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                float scale = (float) FileUtils.getScreenWidth() / (float) source.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
                // createBitmap can return its input unchanged, so the source is recycled only when
                // a new bitmap was made.
                if (!bitmap.equals(source)) {
                    source.recycle();
                }

                Message flashMessage = Message.obtain();
                flashMessage.obj = bitmap;
                flashMessage.what = 769;
                this.uiHandler.sendMessage(flashMessage);
            }

            // Decoding, rotating and writing the full image happen on the pool so the UI thread
            // never waits on file IO.
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, opts);
                    ArrayList<ScanImage> beans = new ArrayList<>();
                    int degree = ScannerReplaceActivity.this.cameraView.getmRotation();
                    Matrix matrix = new Matrix();
                    // The rotation is the sensor orientation plus the camera's own rotation, so
                    // the saved image matches how the device was held.
                    matrix.postRotate((float) (ScannerReplaceActivity.this.orientation + degree));
                    Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (ScannerReplaceActivity.this.isBookMode()) {
                        int bookOrientation = ScannerReplaceActivity.this.orientation;
                        matrix.reset();
                        // split the shot into the two facing pages
                        Bitmap[] pages = new Bitmap[2];
                        // In landscape (90 or 270) the rotated shot splits into left and right
                        // halves. Otherwise it splits into top and bottom halves, each turned -90
                        // degrees; for example, 3000x4000 becomes two 3000x2000 halves that turn
                        // into 2000x3000 pages.
                        if (bookOrientation != 0 && bookOrientation != 180) {
                            pages[0] = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() / 2, bmp.getHeight());
                            pages[1] = Bitmap.createBitmap(bmp, bmp.getWidth() / 2, 0, bmp.getWidth() / 2, bmp.getHeight());
                        } else {
                            matrix.postRotate(-90.0F);
                            pages[0] = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight() / 2, matrix, false);
                            pages[1] = Bitmap.createBitmap(bmp, 0, bmp.getHeight() / 2, bmp.getWidth(), bmp.getHeight() / 2, matrix, false);
                        }

                        for (int i = 0; i < 2; ++i) {
                            Bitmap page = pages[i];
                            // Each page gets its own local id and three files, the same as a
                            // gallery import but with source "0".
                            String taskDir = FileUtils.getTaskDirectory(Long.parseLong(ScannerReplaceActivity.this.scanSession.getTask().getLocal_id()));
                            String localId = String.valueOf(System.currentTimeMillis()) + (new Random()).nextInt(999999);
                            String originPath = taskDir + "/origin/" + localId + ".jpg";
                            String trimPath = taskDir + "/trim/" + localId + ".jpg";
                            String enhancePath = taskDir + "/enhance/" + localId + ".jpg";
                            FileUtils.saveBitmapAsJpeg(page, originPath, 100);
                            FileUtils.saveBitmapAsJpeg(page, trimPath, 100);
                            FileUtils.saveBitmapAsJpeg(page, enhancePath, 80);
                            ScanImage pageBean = new ScanImage();
                            pageBean.setLocalId(localId);
                            pageBean.setTaskId(ScannerReplaceActivity.this.scanSession.getTask().getLocal_id());
                            pageBean.setSource("0");
                            pageBean.setOriginPath(originPath);
                            pageBean.setTrimPath(trimPath);
                            pageBean.setEnhancePath(enhancePath);
                            pageBean.setName(localId);
                            pageBean.setCrop(ScannerReplaceActivity.this.autoCrop);
                            pageBean.setType(0);
                            pageBean.setUpdate_type(1);
                            pageBean.setPic_size(FileUtils.getFileSizeOf(enhancePath));
                            beans.add(pageBean);
                        }
                    } else {
                        ScanImage bean;
                        // REPLACE_PHOTO reuses the current bean, so its files are overwritten and
                        // its crop and enhance state is reset. TAKING_REPLACE_PHOTO and the add
                        // types create a new bean with a fresh id.
                        if (ScannerReplaceActivity.this.scanSession.getDealType() == EditParams.DealType.REPLACE_PHOTO) {
                            bean = ScannerReplaceActivity.this.scanSession.getBean();
                            bean.setViewCropBounds(null);
                            bean.setEnhanceFinished(false);
                        } else {
                            String localId = String.valueOf(System.currentTimeMillis()) + (new Random()).nextInt(1000);
                            bean = new ScanImage();
                            bean.setLocalId(localId);
                            bean.setName(localId);
                            bean.setTaskId(ScannerReplaceActivity.this.scanSession.getTask().getLocal_id());
                        }

                        String taskDir = FileUtils.getTaskDirectory(Long.parseLong(ScannerReplaceActivity.this.scanSession.getTask().getLocal_id()));
                        String originPath = taskDir + "/origin/" + bean.getLocalId() + ".jpg";
                        String trimPath = taskDir + "/trim/" + bean.getLocalId() + ".jpg";
                        String enhancePath = taskDir + "/enhance/" + bean.getLocalId() + ".jpg";
                        // The origin is encoded once at quality 100, and trim and enhance start as
                        // byte copies of it.
                        FileUtils.saveBitmapAsJpeg(bmp, originPath, 100);
                        FileUtils.copyFile(originPath, trimPath);
                        FileUtils.copyFile(originPath, enhancePath);
                        bean.setOriginPath(originPath);
                        bean.setTrimPath(trimPath);
                        bean.setEnhancePath(enhancePath);
                        bean.setSource("0");
                        bean.setCrop(ScannerReplaceActivity.this.autoCrop);
                        bean.setUpdate_type(1);
                        bean.setPic_size(FileUtils.getFileSizeOf(enhancePath));
                        beans.add(bean);
                    }

                    // Every bean is added to the session before the message is sent, so the UI
                    // handler sees the finished session.
                    for (ScanImage image : beans) {
                        ScannerReplaceActivity.this.scanSession.addBitmapBean(image);
                    }

                    bitmap.recycle();
                    bmp.recycle();
                    Message resultMessage = Message.obtain();
                    // 258 keeps the camera open and starts trim and enhance in the background. 257
                    // leaves for the sort or single-crop screen.
                    resultMessage.what = ScannerReplaceActivity.this.isMultiCapture() ? 258 : 257;
                    resultMessage.obj = beans;
                    ScannerReplaceActivity.this.uiHandler.sendMessage(resultMessage);
                }
            });
        }
    }

    /**
     * Shows the focus ring at the tap, offset up and to the left by 38 dp and 75 dp, and scales it
     * from 2x to 1x over 400 ms. It hides the ring after 2000 ms and ignores further taps within
     * that time.
     */
    public void showFocusAnimation(float x, float y) {
        if (System.currentTimeMillis() - this.lastFocusTime > 2000L) {
            this.focusView.setVisibility(View.VISIBLE);
            this.focusView.setX(x - FileUtils.dpToPx(38.0F));
            this.focusView.setY(y - FileUtils.dpToPx(75.0F));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.focusView, "scaleX", new float[]{2.0F, 1.0F});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.focusView, "scaleY", new float[]{2.0F, 1.0F});
            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY);
            set.setDuration(400L);
            set.start();
            this.focusView.postDelayed(() -> this.hideFocusView(), 2000L);
            this.lastFocusTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCameraStatus(int status) {
    }

    /**
     * Replace flow for a gallery pick. Only the first path is used; it overwrites the current
     * image's files on an io thread and then opens the single-crop screen without waiting for a
     * result.
     */
    public final void cropSingleImage(ArrayList<String> paths) {
        this.loadingDialog.show(this.getString(R.string.cls_loading));
        Observable.just(paths.get(0)).subscribeOn(Schedulers.io()).map(s -> this.replaceWithGalleryImage(s)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onComplete() {
                ScannerReplaceActivity.this.loadingDialog.dismiss();
                Intent intent = new Intent(ScannerReplaceActivity.this, SingleCropActivity.class);
                intent.putExtra("data", ScannerReplaceActivity.this.scanSession);
                ScannerReplaceActivity.this.startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes and a toast shows, but the screen stays open.
                ScannerReplaceActivity.this.loadingDialog.dismiss();
                ToastUtils2.showToast("\u56fe\u7247\u6dfb\u52a0\u5931\u8d25\uff01");
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String processingLog = "processing:" + this.capturing;
        String animationLog = "isAnimation:" + this.animating;
        if (!this.capturing && !this.animating) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    /**
     * Turns the book-mode page labels and the divider tip to the new degree. onSensorChanged calls
     * it before rotateControls, because rotateControls updates displayRotation and would make this
     * early return fire every time.
     */
    public final void rotateBookLayout(int degree) {
        if (this.displayRotation == degree) {
            return;
        }
        View lineTip = this.findViewById(R.id.bookLineTip);
        View lineView = this.findViewById(R.id.bookLineView);
        TextView preText = (TextView) this.findViewById(R.id.bookPreText);
        TextView nextText = (TextView) this.findViewById(R.id.bookNextText);
        float translationX = 0.0F;
        if (degree == 90) {
            // At 90 degrees the tip shifts by half the divider width minus its height and 14 dp,
            // and at -90 by the negative of that. For example, width 1000, height 40 and 14 dp at
            // density 3 give 500 - 40 - 42 = 418.
            int offset = lineView.getWidth() / 2 - lineTip.getHeight() - FileUtils.dpToPx(14.0F);
            translationX = offset;
        } else if (degree == -90) {
            int offset = -(lineView.getWidth() / 2 - lineTip.getHeight() - FileUtils.dpToPx(14.0F));
            translationX = offset;
        }
        float rotation = degree;
        ObjectAnimator preAnimator = ObjectAnimator.ofFloat(this.findViewById(R.id.bookPreText), "rotation", new float[]{rotation});
        ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(this.findViewById(R.id.bookNextText), "rotation", new float[]{rotation});
        ObjectAnimator tipRotation = ObjectAnimator.ofFloat(lineTip, "rotation", new float[]{rotation});
        ObjectAnimator tipTranslation = ObjectAnimator.ofFloat(lineTip, "translationX", new float[]{translationX});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(preAnimator, nextAnimator, tipRotation, tipTranslation);
        set.setDuration(400L);
        set.start();
        // For -90 and 180 the two label strings are swapped, so each side of the divider keeps its
        // meaning when the device is held the other way.
        if (degree != 90 && degree != 0) {
            preText.setText("\u540e\u4e00\u9875");
            nextText.setText("\u524d\u4e00\u9875");
        } else {
            preText.setText("\u524d\u4e00\u9875");
            nextText.setText("\u540e\u4e00\u9875");
        }
    }

    /**
     * Records the new control rotation and turns nine controls to it over 400 ms. Open sheets are
     * re-shown because each sheet fixes its orientation mode when it is created.
     */
    public final void rotateControls(int degree) {
        if (this.displayRotation == degree) {
            return;
        }
        this.displayRotation = degree;
        String msg = "degree: " + degree;
        float rotation = degree;
        ObjectAnimator lightText = ObjectAnimator.ofFloat(this.findViewById(R.id.tv_light), "rotation", new float[]{rotation});
        ObjectAnimator autoPhotoText = ObjectAnimator.ofFloat(this.findViewById(R.id.tv_take_photo_auto), "rotation",
                new float[]{rotation});
        ObjectAnimator multiText = ObjectAnimator.ofFloat(this.findViewById(R.id.tv_scanner_multi), "rotation",
                new float[]{rotation});
        ObjectAnimator cropText = ObjectAnimator.ofFloat(this.findViewById(R.id.tv_crop_auto), "rotation", new float[]{rotation});
        ObjectAnimator lightIcon = ObjectAnimator.ofFloat(this.findViewById(R.id.iv_light), "rotation", new float[]{rotation});
        ObjectAnimator autoPhotoBox = ObjectAnimator.ofFloat(this.findViewById(R.id.cb_take_photo_auto), "rotation",
                new float[]{rotation});
        ObjectAnimator multiBox = ObjectAnimator.ofFloat(this.findViewById(R.id.cb_scanner_multi), "rotation",
                new float[]{rotation});
        ObjectAnimator cropBox = ObjectAnimator.ofFloat(this.findViewById(R.id.cb_crop_auto), "rotation", new float[]{rotation});
        ObjectAnimator shutter = ObjectAnimator.ofFloat(this.findViewById(R.id.take_photo_id), "rotation", new float[]{rotation});
        AnimatorSet set = new AnimatorSet();
        set.play(lightText).with(autoPhotoText).with(multiText).with(cropText).with(lightIcon).with(autoPhotoBox)
                .with(multiBox).with(cropBox).with(shutter);
        set.setDuration(400L);
        set.start();
        // Dismiss and showCropSheet build a new dialog with the mode for the current orientation.
        if (ScanRecordHelper.isDialogShowing(this.cropSheet)) {
            this.cropSheet.dismiss();
            this.showCropSheet();
        }
        if (ScanRecordHelper.isDialogShowing(this.multiSheet)) {
            this.multiSheet.dismiss();
            this.showMultiSheet();
        }
    }

    /**
     * Toggles the light popup: a second tap closes it. Each opening inflates a new view, binds all
     * eight buttons and rows to onClick, and highlights the button for the current mode.
     */
    public final void showLightPopup(View anchor) {
        if (this.lightPopup != null && this.lightPopup.isShowing()) {
            this.lightPopup.dismiss();
        } else {
            this.lightPopupView = LayoutInflater.from(this).inflate(R.layout.cls_pop_scanner_light, null);
            this.lightPopupView.findViewById(R.id.btn_light_auto).setOnClickListener(this);
            this.lightPopupView.findViewById(R.id.btn_light_open).setOnClickListener(this);
            this.lightPopupView.findViewById(R.id.btn_light_off).setOnClickListener(this);
            this.lightPopupView.findViewById(R.id.btn_light_on).setOnClickListener(this);
            this.lightPopupView.findViewById(R.id.ll_light_auto).setOnClickListener(this);
            this.lightPopupView.findViewById(R.id.ll_light_open).setOnClickListener(this);
            this.lightPopupView.findViewById(R.id.ll_light_off).setOnClickListener(this);
            this.lightPopupView.findViewById(R.id.ll_light_on).setOnClickListener(this);
            // The case mapping is "on" to the open button, "off" to off, "auto" to auto and
            // "torch" to the on button. Any other value leaves all four unhighlighted.
            switch (this.lightMode) {
                case "on":
                    this.selectLightButton(this.lightPopupView.findViewById(R.id.btn_light_open));
                    break;
                case "off":
                    this.selectLightButton(this.lightPopupView.findViewById(R.id.btn_light_off));
                    break;
                case "auto":
                    this.selectLightButton(this.lightPopupView.findViewById(R.id.btn_light_auto));
                    break;
                case "torch":
                    this.selectLightButton(this.lightPopupView.findViewById(R.id.btn_light_on));
                    break;
                default:
                    break;
            }
            ((TriangleView) this.lightPopupView.findViewById(R.id.trv_top)).setOffsetX(FileUtils.dpToPx(8.0F));
            (this.lightPopup = new ColorFilterPopup(this.lightPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setBackgroundDrawable(new BitmapDrawable());
            this.lightPopup.setOutsideTouchable(true);
            this.lightPopup.setFocusable(true);
            this.lightPopup.showAsDropDown(anchor, -FileUtils.dpToPx(8.0F), FileUtils.dpToPx(6.0F));
            this.lightPopup.setOnDismissListener(() -> this.saveLightMode());
        }
    }

    @Override
    public CameraEventListener.Size getCameraSize() {
        return new CameraEventListener.Size(FileUtils.getScreenHeight(), FileUtils.getScreenWidth());
    }

    /**
     * Exactly one of the four popup buttons, the one that is the same view as selected, gets the
     * checked background; the rest are cleared. lightPopupView must already be inflated.
     */
    public final void selectLightButton(View selected) {
        View[] buttons = new View[4];
        buttons[0] = this.lightPopupView.findViewById(R.id.btn_light_open);
        buttons[1] = this.lightPopupView.findViewById(R.id.btn_light_on);
        buttons[2] = this.lightPopupView.findViewById(R.id.btn_light_off);
        buttons[3] = this.lightPopupView.findViewById(R.id.btn_light_auto);
        for (int i = 0; i < 4; i++) {
            View button = buttons[i];
            button.setBackgroundResource(button == selected ? R.drawable.cls_ic_light_check : R.drawable.cls_ic_light_uncheck);
        }
    }

    @Override
    public CameraEventListener.Size getFocusSize() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273) {
            ArrayList<String> images = data == null ? null : data.getStringArrayListExtra(ImageSelector.EXTRA_PATHS);
            if (images != null && images.size() > 0) {
                int ordinal = this.scanSession.getDealType().ordinal();
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        this.cropSingleImage(images);
                        return;
                    }
                    if (ordinal != 3) {
                        return;
                    }
                }
                this.importGalleryImages(images);
            }
        } else if (requestCode == 290 && data.getSerializableExtra("data") != null) {
            this.scanSession = (EditParams) data.getSerializableExtra("data");
            this.restoreSession();
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.capturing) {
            if (this.scanSession.getList().size() <= 0 || this.scanSession.getDealType() != EditParams.DealType.ADD_PHOTO) {
                this.finish();
            } else {
                this.showCropSheet();
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton cbView, boolean isOn) {
        if ((cbView.isPressed() || this.userToggled)) {
            this.userToggled = false;
            int cid = cbView.getId();
            int colorRes;
            TextView label;
            Resources resources;
            if (cid == R.id.cb_take_photo_auto) {
                this.autoTakePhoto = isOn;
                this.onToastCooldownEnd();
                RotateToast toast = this.secondaryToast;
                if (isOn) {
                    toast.show(this.displayRotation, this.getString(R.string.auto_take_photo_on));
                    label = (TextView) this.findViewById(R.id.tv_take_photo_auto);
                    resources = this.getResources();
                    colorRes = R.color.cls_color_blue_55A3FF;
                } else {
                    toast.show(this.displayRotation, this.getString(R.string.auto_take_photo_off));
                    label = (TextView) this.findViewById(R.id.tv_take_photo_auto);
                    resources = this.getResources();
                    colorRes = R.color.cls_white;
                }

                label.setTextColor(resources.getColor(colorRes));
                // Auto photo and auto crop are written into cameraSettings at once. Multi mode is
                // stored only in onStop.
                this.cameraSettings.setIsAutoPhoto(this.autoTakePhoto);
            } else if (cid == R.id.cb_crop_auto) {
                this.autoCrop = isOn;
                this.onToastCooldownEnd();
                RotateToast toast = this.secondaryToast;
                if (isOn) {
                    toast.show(this.displayRotation, this.getString(R.string.auto_crop_photo_on));
                    label = (TextView) this.findViewById(R.id.tv_crop_auto);
                    resources = this.getResources();
                    colorRes = R.color.cls_color_blue_55A3FF;
                } else {
                    toast.show(this.displayRotation, this.getString(R.string.auto_crop_photo_off));
                    label = (TextView) this.findViewById(R.id.tv_crop_auto);
                    resources = this.getResources();
                    colorRes = R.color.cls_white;
                }

                label.setTextColor(resources.getColor(colorRes));
                this.cameraSettings.setIsAutoCrop(this.autoCrop);
            } else if (cid == R.id.cb_scanner_multi) {
                this.multiPhoto = isOn;
                this.onToastCooldownEnd();
                if (this.multiPhoto) {
                    this.secondaryToast.show(this.displayRotation, this.getString(R.string.multi_take_photo_on));
                    label = (TextView) this.findViewById(R.id.tv_scanner_multi);
                    resources = this.getResources();
                    colorRes = R.color.cls_color_blue_55A3FF;
                } else {
                    this.secondaryToast.show(this.displayRotation, this.getString(R.string.multi_take_photo_off));
                    label = (TextView) this.findViewById(R.id.tv_scanner_multi);
                    resources = this.getResources();
                    colorRes = R.color.cls_white;
                }

                label.setTextColor(resources.getColor(colorRes));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 and 0 are the back key code and ACTION_DOWN. Routing them to onBackPressed keeps the
        // capture guard and the confirm sheet for the hardware key too.
        if (keyCode == 4 && event.getAction() == 0) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getSerializableExtra("data") != null) {
            this.scanSession = (EditParams) intent.getSerializableExtra("data");
            this.restoreSession();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.capturing = false;
        this.animating = false;
        LegacyCameraView camera = this.cameraView;
        Camera.Size previewSize = camera.previewSize;
        if (previewSize != null) {
            this.previewWidth = previewSize.width;
            this.previewHeight = previewSize.height;
        }

        if (this.cameraResumed) {
            camera.setResumeCamera(camera);
        }

        this.cameraResumed = true;
        if ("torch".equals(this.lightMode)) {
            this.cameraView.setLightMode("torch");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (this.orientationFromAxes(values[0], values[1]) != -1) {
            this.orientation = this.orientationFromAxes(event.values[0], event.values[1]);
        }

        switch (this.orientation) {
            case 0:
                this.rotateBookLayout(0);
                this.rotateControls(0);
                break;
            case 90:
                this.rotateBookLayout(-90);
                this.rotateControls(-90);
                break;
            case 180:
                this.rotateBookLayout(180);
                this.rotateControls(180);
                break;
            case 270:
                this.rotateBookLayout(90);
                this.rotateControls(90);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.executor == null || this.executor.isTerminated()) {
            this.executor = Executors.newCachedThreadPool();
            this.capturing = false;
            this.processingFrame = false;
        }

        this.cameraView.startPreview(this);
    }

    @Override
    public void onCameraReady() {
        this.cameraView.setLightMode(this.lightMode);
        this.zoomSlideBar.setZoomMax(this.cameraView.getSafeMaxZoom(this.cameraView.camera));
        this.cameraView.setZoomChangeListener(new Camera.OnZoomChangeListener() {
            @Override
            public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
                ScannerReplaceActivity.this.zoomSlideBar.setVisibility(View.VISIBLE);
                ScannerReplaceActivity.this.zoomSlideBar.setZoomValue(zoomValue);
            }
        });
        this.zoomSlideBar.setOnSliderChangeListener(new HorizontalZoomSlideBar.OnSliderChangeListener() {
            @Override
            public void onValueChanged(float value) {
                // Slider values are cut to whole zoom steps and applied only when a camera exists
                // and supports zoom.
                Camera camera = ScannerReplaceActivity.this.cameraView.camera;
                int zoom = (int) value;
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        parameters.setZoom(zoom);
                        camera.setParameters(parameters);
                    }
                }
            }
        });
    }

    @Override
    public void parseParams() {
        if ((this.scanSession = (EditParams) this.getIntent().getSerializableExtra("data")).getTask() == null) {
            throw new RuntimeException("参数不合法");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_cloud_scanner_document;
    }

    @Override
    public void initViews() {
        this.cameraSettings = DataManager2.getCameraSetting(0);
        if (this.cameraSettings == null) {
            this.cameraSettings = new ScanSettings();
            this.cameraSettings.setIsAutoPhoto(true);
            this.cameraSettings.setIsMultiPhoto(false);
            this.cameraSettings.setIsAutoCrop(true);
            this.cameraSettings.setLightMode((String) null);
            this.cameraSettings.setType(0);
        }

        this.autoTakePhoto = this.cameraSettings.getIsAutoPhoto();
        this.multiPhoto = this.cameraSettings.getIsMultiPhoto();
        this.autoCrop = this.cameraSettings.getIsAutoCrop();
        // A null saved light mode keeps the "on" value that initCamera set, so lightMode is never
        // null in the hashCode switch below.
        if (this.cameraSettings.getLightMode() != null) {
            this.lightMode = this.cameraSettings.getLightMode();
            this.cameraView.setLightMode(this.lightMode);
        }

        this.syncCheckboxes();
        // Each hash case only proposes an index, and equals confirms it. Without a match modeIndex
        // stays -1 and the light icon keeps its layout background.
        byte modeIndex = -1;
        switch (this.lightMode.hashCode()) {
            case 3551:
                if (this.lightMode.equals("on")) {
                    modeIndex = 0;
                }
                break;
            case 109935:
                if (this.lightMode.equals("off")) {
                    modeIndex = 1;
                }
                break;
            case 3005871:
                if (this.lightMode.equals("auto")) {
                    modeIndex = 2;
                }
                break;
            case 110547964:
                if (this.lightMode.equals("torch")) {
                    modeIndex = 3;
                }
        }

        switch (modeIndex) {
            case 0:
                this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_open);
                break;
            case 1:
                this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_off);
                break;
            case 2:
                this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_auto);
                break;
            case 3:
                this.findViewById(R.id.iv_light).setBackgroundResource(R.drawable.cls_icon_light_on);
        }

        // Replace modes take one picture, so the multi control and its divider are hidden and
        // multi mode is forced off. onStop then skips saving that forced value.
        if (this.scanSession.getDealType() == EditParams.DealType.REPLACE_PHOTO || this.scanSession.getDealType() == EditParams.DealType.TAKING_REPLACE_PHOTO) {
            this.findViewById(R.id.v_div_three).setVisibility(View.GONE);
            this.findViewById(R.id.cb_scanner_multi).setVisibility(View.GONE);
            this.findViewById(R.id.tv_scanner_multi).setVisibility(View.GONE);
            this.multiPhoto = false;
        }

        // Book mode hides the three toggles and both bottom areas and shows the page divider
        // layout.
        if (this.isBookMode()) {
            this.findViewById(R.id.bookLayout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.cb_take_photo_auto).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.cb_scanner_multi).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.cb_crop_auto).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.tv_take_photo_auto).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.tv_scanner_multi).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.tv_crop_auto).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.ll_bottom_doc).setVisibility(View.GONE);
            this.findViewById(R.id.cl_bottom_doc).setVisibility(View.INVISIBLE);
        }
    }

    /** Forwards the crop thread's init result to the UI handler as message 256. */
    public class MessageForwarder implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // The original message's what becomes obj of message 256, where a value of 0 means the
            // init succeeded.
            Message forwarded = Message.obtain();
            forwarded.what = 256;
            forwarded.obj = message.what;
            ScannerReplaceActivity.this.uiHandler.sendMessage(forwarded);
            return false;
        }
    }

    /**
     * Static handler holding only a weak reference, so queued messages do not keep a finished
     * activity alive. Each message is dropped when the activity has already been collected.
     */
    public static class UiHandler extends Handler {
        public final WeakReference<ScannerReplaceActivity> activityRef;

        public UiHandler(ScannerReplaceActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.activityRef.get() == null) {
                return;
            }

            switch (message.what) {
                case 256:
                    // A non-zero status shows a failure toast and keeps preview analysis off; a
                    // zero status turns it on.
                    if (((Integer) message.obj).intValue() != 0) {
                        ToastUtils2.showToast("\u56fe\u7247\u589e\u5f3a\u521d\u59cb\u5316\u5931\u8d25");
                        ScannerReplaceActivity.setPreviewActive(this.activityRef.get(), false);
                    } else {
                        ScannerReplaceActivity.setPreviewActive(this.activityRef.get(), true);
                    }
                    break;
                case 257:
                    // Messages 257 and 258 are handled only while the camera is open, so a capture
                    // finishing after release changes nothing.
                    if (this.activityRef.get().cameraView.camera != null) {
                        ScannerReplaceActivity.setCapturing(this.activityRef.get(), false);
                        ScannerReplaceActivity.setProcessingFrame(this.activityRef.get(), false);
                        // An add shot goes to the sort screen, and a replace shot goes to the
                        // single-crop screen, both for result 290, which restoreSession handles.
                        if (this.activityRef.get().scanSession.getDealType() != EditParams.DealType.REPLACE_PHOTO && this.activityRef.get().scanSession.getDealType() != EditParams.DealType.TAKING_REPLACE_PHOTO) {
                            Activity activity = this.activityRef.get();
                            EditParams session = this.activityRef.get().scanSession;
                            Intent intent = new Intent(activity, ScannerSortOperationActivity.class);
                            session.setSortOperation(false);
                            intent.putExtra("data", session);
                            activity.startActivityForResult(intent, 290);
                        } else {
                            Intent intent = new Intent(this.activityRef.get(), SingleCropActivity.class);
                            intent.putExtra("data", this.activityRef.get().scanSession);
                            this.activityRef.get().startActivityForResult(intent, 290);
                        }
                    }
                    break;
                case 258:
                    if (this.activityRef.get().cameraView.camera != null) {
                        List beans = (List) message.obj;
                        ScannerReplaceActivity activity = this.activityRef.get();
                        // Trim and enhance for the new beans run on the pool. Then the count and
                        // limit update and the flags clear, so the next shot can start.
                        activity.executor.execute(new TrimAndEnhanceTask(activity, beans));
                        this.activityRef.get().refreshBottomBar();
                        ScannerReplaceActivity.setCapturing(this.activityRef.get(), false);
                        ScannerReplaceActivity.setProcessingFrame(this.activityRef.get(), false);
                    }
                    break;
                case 259:
                    Intent cropIntent = new Intent(this.activityRef.get(), SingleCropActivity.class);
                    cropIntent.putExtra("data", this.activityRef.get().scanSession);
                    this.activityRef.get().startActivity(cropIntent);
                    break;
                case 513:
                    // End of the flight animation: the frame view is hidden, the bitmap becomes
                    // the thumbnail and touch input is allowed again.
                    Bitmap thumbnail = (Bitmap) message.obj;
                    this.activityRef.get().flashAnimView.setVisibility(View.GONE);
                    this.activityRef.get().thumbnailView.setImageBitmap(thumbnail);
                    ScannerReplaceActivity.setAnimating(this.activityRef.get(), false);
                    break;
                case 769: {
                    // fly the captured frame into the thumbnail view
                    ScannerReplaceActivity activity = this.activityRef.get();
                    Bitmap source = (Bitmap) message.obj;
                    String msg = "showFlashAnim:" + source.isRecycled();
                    activity.animating = true;
                    Matrix matrix = new Matrix();
                    matrix.postRotate(activity.cameraView.getmRotation());
                    // The preview copy is turned by the camera rotation. The source is recycled
                    // only if createBitmap made a new bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    if (!source.equals(bitmap)) {
                        source.recycle();
                    }
                    activity.flashAnimView.clearAnimation();
                    activity.flashAnimView.setVisibility(View.VISIBLE);
                    activity.flashAnimView.setImageBitmap(bitmap);
                    int previewWidth = activity.cameraView.getWidth();
                    int previewHeight = activity.cameraView.getHeight();
                    int[] previewLocation = new int[2];
                    activity.cameraView.getLocationOnScreen(previewLocation);
                    int thumbWidth = activity.thumbnailView.getWidth();
                    int thumbHeight = activity.thumbnailView.getHeight();
                    int[] thumbLocation = new int[2];
                    activity.thumbnailView.getLocationOnScreen(thumbLocation);
                    float thumbX = thumbLocation[0];
                    float thumbW = thumbWidth;
                    float previewX = previewLocation[0];
                    float previewW = previewWidth;
                    float thumbY = thumbLocation[1];
                    float thumbH = thumbHeight;
                    float previewY = previewLocation[1];
                    float previewH = previewHeight;
                    // The frame shrinks to the thumbnail size and moves centre to centre. For
                    // example, with a 1080x1920 preview at (0,0) and a 96x96 thumbnail at
                    // (40,1700), the scale is about 0.089 by 0.05, translationX is 88 - 540 = -452
                    // and translationY is 1748 - 960 = 788.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(activity.flashAnimView, "scaleX", new float[]{1.0F, thumbW / previewW});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.flashAnimView, "scaleY", new float[]{1.0F, thumbH / previewH});
                    ObjectAnimator moveX = ObjectAnimator.ofFloat(activity.flashAnimView, "translationX",
                            new float[]{0.0F, thumbX + thumbW / 2.0F - (previewX + previewW / 2.0F)});
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(activity.flashAnimView, "translationY",
                            new float[]{0.0F, thumbY + thumbH / 2.0F - (previewY + previewH / 2.0F)});
                    AnimatorSet set = new AnimatorSet();
                    set.play(scaleX).with(scaleY).with(moveX).with(moveY);
                    set.setDuration(500L);
                    set.start();
                    // The start time and the animated bitmap go to BitmapRotateTask on the pool.
                    long startTime = System.currentTimeMillis();
                    activity.executor.execute(new BitmapRotateTask(activity, bitmap, startTime));
                    break;
                }
                default:
                    break;
            }

            super.handleMessage(message);
        }
    }
}
