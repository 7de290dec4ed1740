/*
 * Feeds a wheel picker with the days of a deadline list, one row per DispatchDayInfo, using the
 * list as given.
 */
package unnamed;

import android.content.Context;

import com.evledex.asrsdk.bean.ast.DispatchDayInfo;
import com.evledex.asrsdk.widget.datepicker.wheelview.WheelView;

import java.util.List;

/** The deadline's days: "今天" for today, else "M月d日 周X". */
public final class DayWheelAdapter implements WheelView.WheelAdapter {
    public final Context context;
    public final List<DispatchDayInfo> days;

    public DayWheelAdapter(Context context, List<DispatchDayInfo> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getItemsCount() {
        return days.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        DispatchDayInfo day = days.get(index);
        // Example: a day with month 3, day 5 and weekday 周二 shows as 3月5日 周二; a day AsrUtils
        // reports as today shows only 今天.
        return AsrUtils.isToday(day) ? "今天" : day.getMonth() + "月" + day.getDay() + "日 " + day.weekday;
    }
}
