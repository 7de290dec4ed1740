/*
 * Builds the gesture detector that matches the running Android version and attaches the given
 * listener to it.
 */
package unnamed;

import uk.co.senab.photoview.gestures.CupcakeGestureDetector;
import uk.co.senab.photoview.gestures.EclairGestureDetector;
import uk.co.senab.photoview.gestures.FroyoGestureDetector;
import uk.co.senab.photoview.gestures.GestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;

import android.content.Context;
import android.os.Build;

//查看手势
public final class GestureDetectorFactory {

	public static GestureDetector create(Context context, OnGestureListener callback) {
		GestureDetector detector = null;
		int sdkVersionInt = Build.VERSION.SDK_INT;
		// The checks run oldest first: API levels below 5 get the Cupcake detector, 5 to 7 get the
		// Eclair one, and 8 or higher get the Froyo one, so level 7 lands in the middle branch.
		if (sdkVersionInt < Build.VERSION_CODES.ECLAIR) {
			detector = new CupcakeGestureDetector(context);
		} else if (sdkVersionInt < Build.VERSION_CODES.FROYO) {
			detector = new EclairGestureDetector(context);
		} else {
			detector = new FroyoGestureDetector(context);
		}
		detector.setOnGestureListener(callback);
		return detector;
	}

}
