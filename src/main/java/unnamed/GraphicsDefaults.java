/*
 * Central pool of boxed Integer and Float constants and of single PointF, ScaleXY and ColorFilter
 * objects that callers reference instead of creating their own.
 */
package unnamed;

import com.airbnb.lottie.value.ScaleXY;

import android.graphics.ColorFilter;
import android.graphics.PointF;

/**
 * Interface fields are implicitly public static final. Even so, the PointF, ScaleXY and
 * ColorFilter instances stay mutable and are shared by every user.
 */
public interface GraphicsDefaults {

    /**
     * Integer.valueOf for 1 to 4 returns instances from the Integer cache, so these are the same
     * objects that any other valueOf call with those values returns.
     */
    Integer INT_1 = Integer.valueOf(1);
    Integer INT_2 = Integer.valueOf(2);
    Integer INT_3 = Integer.valueOf(3);
    Integer INT_4 = Integer.valueOf(4);

    PointF POINT_A = new PointF();
    PointF POINT_B = new PointF();
    PointF POINT_C = new PointF();
    PointF POINT_D = new PointF();

    ScaleXY HELPER_INSTANCE = new ScaleXY();

    Float FLOAT_1 = Float.valueOf(1.0f);
    Float FLOAT_2 = Float.valueOf(2.0f);
    Float FLOAT_3 = Float.valueOf(3.0f);
    Float FLOAT_4 = Float.valueOf(4.0f);
    Float FLOAT_5 = Float.valueOf(5.0f);
    Float FLOAT_6 = Float.valueOf(6.0f);
    Float FLOAT_7 = Float.valueOf(7.0f);
    Float FLOAT_8 = Float.valueOf(8.0f);
    Float FLOAT_9 = Float.valueOf(9.0f);
    Float FLOAT_10 = Float.valueOf(10.0f);
    Float FLOAT_11 = Float.valueOf(11.0f);
    Float FLOAT_12 = Float.valueOf(12.0f);
    /**
     * Same object as FLOAT_12, so FLOAT_12_ALIAS == FLOAT_12 is true.
     */
    Float FLOAT_12_ALIAS = FLOAT_12;
    Float FLOAT_13 = Float.valueOf(13.0f);

    ColorFilter COLOR_FILTER = new ColorFilter();
}
