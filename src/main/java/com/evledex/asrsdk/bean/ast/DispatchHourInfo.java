package com.evledex.asrsdk.bean.ast;

import java.util.Locale;

/**
 * One hour of the day offered as a dispatch deadline, with the label the wheel shows.
 */
public class DispatchHourInfo {
    public final int hour;
    public final String label;

    public DispatchHourInfo(int hour, String label) {
        this.hour = hour;
        this.label = label;
    }

    /** The time part of the deadline, e.g. "09:00:00". */
    public String getTimeStr() {
        return String.format(Locale.ROOT, "%02d:00:00", hour);
    }
}
