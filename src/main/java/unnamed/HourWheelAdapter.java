/*
 * Feeds a WheelView from a list of DispatchHourInfo. The item count is the size of the list, and
 * each row's text is the label field of that entry.
 */
package unnamed;

import android.content.Context;

import com.evledex.asrsdk.bean.ast.DispatchHourInfo;
import com.evledex.asrsdk.widget.datepicker.wheelview.WheelView;

import java.util.List;

/** The deadline's hours, shown by their labels. */
public final class HourWheelAdapter implements WheelView.WheelAdapter {
    public final Context context;
    public final List<DispatchHourInfo> hours;

    public HourWheelAdapter(Context context, List<DispatchHourInfo> hours) {
        this.context = context;
        this.hours = hours;
    }

    @Override
    public int getItemsCount() {
        return hours.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0 to size minus 1 throws from List.get.
        return hours.get(index).label;
    }
}
