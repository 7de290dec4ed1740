/*
 * Holds a remaining time that may be null, plus a pay flag. isTimeEnough reports whether the time
 * is positive.
 */
package com.evledex.asrsdk.bean.ast;

public final class AstAvailableDurationVo {

    private final Long time;

    private final int payFlag;

    public AstAvailableDurationVo(Long time, int payFlag) {
        this.time = time;
        this.payFlag = payFlag;
    }

    public final int getPayFlag() {
        return this.payFlag;
    }

    public final Long getTime() {
        return this.time;
    }

    public final boolean isTimeEnough() {
        Long time = this.time;
        // Null counts as 0: null gives false, 0 gives false, -5 gives false and 1 gives true.
        return (time == null ? 0L : time.longValue()) > 0L;
    }
}
