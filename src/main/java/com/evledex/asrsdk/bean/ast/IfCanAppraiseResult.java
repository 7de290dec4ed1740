package com.evledex.asrsdk.bean.ast;

/** Whether the rating prompt may be shown for a record. */
public class IfCanAppraiseResult {
    private int isPopup;

    /** 1 when the prompt may be shown. */
    public int isPopup() {
        return isPopup;
    }
}
