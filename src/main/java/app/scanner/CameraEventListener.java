package app.scanner;

import android.graphics.Canvas;
import android.hardware.Camera;

/**
 * What LegacyCameraView asks of the screen that shows it: the sizes to aim for, and the events of
 * the camera (ready, preview size chosen, each preview frame, the picture taken, the overlay to draw).
 */
public interface CameraEventListener {

    /** A width and height; camera sizes are landscape, so a portrait screen is given turned. */
    class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The size the preview should match in shape; null takes the camera's own preview size. */
    Size getCameraSize();

    /** The size of the tap-to-focus area in preview pixels; null takes a default. */
    Size getFocusSize();

    void onCameraStatus(int status);

    void onPreviewSizeChanged(Camera.Size previewSize, Camera.Size pictureSize);

    void onCameraReady();

    /** One NV21 preview frame of the given size. */
    void onPreviewFrame(byte[] data, int width, int height);

    /** The JPEG bytes of a picture taken. */
    void onPictureTaken(byte[] data);

    /** Draws over the preview; called when the camera view's renderView is drawn. */
    void drawEdges(Canvas canvas);
}
