package com.evledex.asrsdk.bean.ast;

/** Whether the rating prompt may be shown for a record. */
public class IfCanAppraiseResult {
    private boolean popup;

    public boolean isPopup() {
        return popup;
    }
}
