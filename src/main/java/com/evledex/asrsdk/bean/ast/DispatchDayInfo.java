package com.evledex.asrsdk.bean.ast;

/**
 * One day offered as a dispatch deadline.
 */
public class DispatchDayInfo {
    private final int year;
    private final int month;
    private final int day;
    public String weekday;

    public DispatchDayInfo(int year, int month, int day, String weekday) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.weekday = weekday;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** "yyyy-MM-dd " : the deadline's date part, followed by DispatchHourInfo.getTimeStr(). */
    public String getDateStr() {
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d ", year, month, day);
    }
}
