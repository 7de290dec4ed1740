package unnamed;

import com.evledex.asrsdk.widget.datepicker.wheelview.WheelView;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
