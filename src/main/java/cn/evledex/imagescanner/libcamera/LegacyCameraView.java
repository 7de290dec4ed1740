/*
 * Runs one android.hardware.Camera from opening to release and passes what it produces to a
 * CameraEventListener. startPreview opens and configures the camera once and starts the preview if
 * the surface is ready; surfaceChanged starts it if the camera came first, so either order works.
 * Each preview frame goes out with the preview size chosen in configure, and renderView calls back
 * into the listener to draw over the picture. Focus, picture taking and zoom work on the open
 * camera and return early without one, while the flash mode is stored for configure. releaseCamera
 * closes the camera and a later startPreview opens it again.
 */
package cn.evledex.imagescanner.libcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.scanner.CameraEventListener;

/**
 * Camera preview over android.hardware.Camera: a SurfaceView for the picture and renderView above it,
 * on which the listener draws the detected edges. Each preview frame, the picture taken and the
 * camera's state go to the CameraEventListener given to startPreview.
 */
public class LegacyCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Values passed to onCameraStatus; OPEN_FAILED is also sent when runPreview throws.
     */
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_OPEN_FAILED = -1;

    /**
     * null while no camera is open.
     */
    public Camera camera;
    public Camera.Size previewSize;
    public final View renderView;

    private final SurfaceView surfaceView;
    private CameraEventListener listener;
    /**
     * True from surfaceChanged until surfaceDestroyed.
     */
    private boolean surfaceReady;
    /**
     * Applied in configure and setLightMode only when the camera lists it as supported.
     */
    private String lightMode = Camera.Parameters.FLASH_MODE_OFF;

    public LegacyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (listener != null) {
                    listener.drawEdges(canvas);
                }
            }
        };
        renderView.setWillNotDraw(false);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the camera for the listener; the preview runs once the surface is there. */
    public void startPreview(CameraEventListener listener) {
        // Stored before opening so that configure's callbacks and the status reach this listener.
        this.listener = listener;
        if (camera == null) {
            try {
                // Camera.open returns null when there is no back camera and throws when the camera
                // cannot be opened; both cases end in OPEN_FAILED.
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                listener.onCameraStatus(STATUS_OPEN_FAILED);
                return;
            }
            configure();
            listener.onCameraStatus(STATUS_OPENED);
        }
        // If the surface is not ready yet, surfaceChanged starts the preview later.
        if (surfaceReady) {
            runPreview();
        }
    }

    /** Starts the preview again on a later resume (the camera is opened again if it was released). */
    public void setResumeCamera(LegacyCameraView view) {
        // Does nothing until startPreview has run once, and works on the view passed in rather
        // than on this one.
        if (listener != null) {
            view.startPreview(listener);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            // The frame callback is cleared before stopping so that no frames reach the listener
            // after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** One of Camera.Parameters.FLASH_MODE_*; kept for the next camera if none is open. */
    public void setLightMode(String mode) {
        lightMode = mode;
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        // An unsupported mode changes nothing on the camera but stays stored.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    /** The picture's JPEG goes to onPictureTaken; the preview then runs on. */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given. The camera stops its preview after a picture, so
        // runPreview starts it again.
        camera.takePicture(null, null, (data, cam) -> {
            if (listener != null) {
                listener.onPictureTaken(data);
            }
            if (camera != null) {
                runPreview();
            }
        });
    }

    /** Focuses on the point (x, y) of a view of the given size. */
    public void focusOnPoint(int x, int y, int viewWidth, int viewHeight) {
        if (camera == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        CameraEventListener.Size focusSize = listener != null ? listener.getFocusSize() : null;
        // Half the side of the focus box in camera units, scaled from the listener's pixel size by
        // the longer view side. A 200×200 focus size on a 1080×1920 view gives 200*1000/1920 =
        // 104; with no size it is 100.
        int half = focusSize != null ? Math.max(focusSize.width, focusSize.height) * 1000 / Math.max(viewWidth, viewHeight) : 100;
        // Camera areas run from -1000 to 1000 on both axes of the (unturned) sensor.
        int vx = x * 2000 / viewWidth - 1000, vy = y * 2000 / viewHeight - 1000;
        // The preview is shown turned by the display orientation; turn the tap back into sensor space.
        int rotation = getmRotation();
        // With rotation 90, a tap at the middle of the right edge (vx 1000, vy 0) becomes cx 0, cy
        // -1000.
        int cx = rotation == 90 ? vy : rotation == 180 ? -vx : rotation == 270 ? -vy : vx;
        int cy = rotation == 90 ? -vx : rotation == 180 ? -vy : rotation == 270 ? vx : vy;
        // Each side is cut to the camera range, so a box near an edge shrinks: cx 950 with half
        // 100 gives 850 to 1000.
        Rect area = new Rect(clamp(cx - half), clamp(cy - half), clamp(cx + half), clamp(cy + half));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(area, 1000));
        // Areas are set only where the device takes at least one.
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(areas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(areas);
        }
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // Cancels any focus run in progress before the new parameters and the new run.
        camera.cancelAutoFocus();
        camera.setParameters(params);
        // Once this run ends, whether it succeeded or not, focus goes back to continuous.
        camera.autoFocus((success, cam) -> restartFocus());
    }

    /** Back to continuous focus over the whole picture after a tap or a focus run. */
    public void restartFocus() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        // Clearing the focus areas lets the camera choose again. Without continuous mode, a single
        // autoFocus runs with no callback.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            params.setFocusAreas(null);
            camera.setParameters(params);
        } else {
            camera.autoFocus(null);
        }
    }

    /**
     * 0 when no camera is given or zoom is not supported.
     */
    public int getSafeMaxZoom(Camera camera) {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters params = camera.getParameters();
        return params.isZoomSupported() ? params.getMaxZoom() : 0;
    }

    public void setZoomChangeListener(Camera.OnZoomChangeListener zoomListener) {
        if (camera != null) {
            camera.setZoomChangeListener(zoomListener);
        }
    }

    /** Degrees to turn a picture clockwise so that it stands as the screen shows it. */
    public int getmRotation() {
        // 90 when the device reports no cameras; otherwise the orientation of camera 0.
        int sensor = 90;
        if (Camera.getNumberOfCameras() > 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            sensor = info.orientation;
        }
        int display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = display == Surface.ROTATION_90 ? 90 : display == Surface.ROTATION_180 ? 180 : display == Surface.ROTATION_270 ? 270 : 0;
        // With sensor 90, ROTATION_90 gives (90-90+360)%360 = 0 and ROTATION_270 gives 180.
        return (sensor - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged follows creation with a size and repeats on each size change, so the
        // preview is started here rather than in surfaceCreated.
        surfaceReady = true;
        if (camera != null) {
            runPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open for when the surface comes back.
        surfaceReady = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** Preview and picture sizes nearest in shape to getCameraSize, focus, flash; then ready. */
    private void configure() {
        Camera.Parameters params = camera.getParameters();
        // A null wanted size keeps the camera's current preview size, and the picture size is
        // chosen to match the preview's shape.
        CameraEventListener.Size want = listener.getCameraSize();
        previewSize = want == null ? params.getPreviewSize() : nearest(params.getSupportedPreviewSizes(), want);
        Camera.Size pictureSize = nearest(params.getSupportedPictureSizes(),
                new CameraEventListener.Size(previewSize.width, previewSize.height));
        params.setPreviewSize(previewSize.width, previewSize.height);
        params.setPictureSize(pictureSize.width, pictureSize.height);
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(lightMode)) {
            params.setFlashMode(lightMode);
        }
        camera.setParameters(params);
        camera.setDisplayOrientation(getmRotation());
        // The listener learns the sizes before onCameraReady.
        listener.onPreviewSizeChanged(previewSize, pictureSize);
        listener.onCameraReady();
    }

    /** The largest size whose width/height ratio is closest to the wanted one. */
    private static Camera.Size nearest(List<Camera.Size> sizes, CameraEventListener.Size want) {
        double ratio = (double) want.width / want.height;
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            double off = Math.abs((double) s.width / s.height - ratio);
            // Ratio gaps within 0.01 count as equal and the larger area wins. Wanting 1920×1080
            // (1.778), 1920×1080 beats 1280×720, and 1440×1080 (1.333, off by 0.444) loses. An
            // empty list returns null.
            double bestOff = best == null ? 0 : Math.abs((double) best.width / best.height - ratio);
            if (best == null || off < bestOff - 0.01 || (Math.abs(off - bestOff) <= 0.01 && s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best;
    }

    private void runPreview() {
        try {
            // Stopping first lets a running preview be bound again, since this is called from
            // several places.
            camera.stopPreview();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback((data, cam) -> {
                if (listener != null && previewSize != null) {
                    listener.onPreviewFrame(data, previewSize.width, previewSize.height);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            listener.onCameraStatus(STATUS_OPEN_FAILED);
        }
    }

    /**
     * Camera focus and metering areas run from -1000 to 1000.
     */
    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
