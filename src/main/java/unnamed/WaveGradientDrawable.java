package unnamed;

import android.graphics.drawable.GradientDrawable;

/** A rounded left-to-right gradient between two colours, the background of a wave label. */
public class WaveGradientDrawable extends GradientDrawable {
    public WaveGradientDrawable(int startColor, int endColor) {
        super(Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        setCornerRadius(DensityUtil.dpToPx(20f));
    }
}
