package com.evledex.asrsdk.bean.ast;

/**
 * One colleague's part of a dispatch: who, by when, its state (0 waiting, 1 done), whether it was
 * rejected, and whether the colleague has a part at all.
 */
public class DispatchTaskBean {
    private String staffCode;
    private String userName;
    private String deadlines;
    private int status;
    private boolean reject;
    private boolean hasTask = true;

    public String getStaffCode() {
        return staffCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getDeadlines() {
        return deadlines;
    }

    public int getStatus() {
        return status;
    }

    public boolean isReject() {
        return reject;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }
}
