package unnamed;

import android.content.Context;
import android.os.Build;

//查看手势
public final class GestureDetectorFactory {

	public static GestureTouchTarget create(Context context, PointerListener callback) {
		GestureTouchTarget detector = null;
		int sdkVersionInt = Build.VERSION.SDK_INT;
		if (sdkVersionInt < Build.VERSION_CODES.ECLAIR) {
			detector = new BasicGestureDetector(context);
		} else if (sdkVersionInt < Build.VERSION_CODES.FROYO) {
			detector = new CupcakeGestureDetector(context);
		} else {
			detector = new EclairGestureDetector(context);
		}
		// Every branch assigns detector, so the listener is always attached before returning.
		detector.setOnGestureListener(callback);
		return detector;
	}

}
