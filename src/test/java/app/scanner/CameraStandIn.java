// Stand-in for the device's camera (android.hardware.Camera), for every run of the program
// (src/test/resources/robolectric.properties). Robolectric's camera hands the shutter an empty
// picture; this one hands it, as a camera hands over its JPEG, the bytes of the image file that the
// user names in the system property standin.camera.picture (e.g. -Dstandin.camera.picture=page.jpg).
// Without that file the shot fails, as a device's takePicture does. Preview, parameters and focus
// are Robolectric's.
package app.scanner;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /** The system property that names the picture file. */
    public static final String PICTURE = "standin.camera.picture";

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        String path = System.getProperty(PICTURE);
        if (path == null) {
            throw new RuntimeException("takePicture failed: no picture file named by -D" + PICTURE);
        }
        byte[] picture;
        try {
            picture = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new RuntimeException("takePicture failed: " + path, e);
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        // No raw buffer was added, so the raw callback gets null, as on a device.
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
