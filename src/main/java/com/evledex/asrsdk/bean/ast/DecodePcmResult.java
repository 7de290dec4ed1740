/*
 * Immutable holder for two values fixed in the constructor and exposed through getters: an int
 * wave width and a flag for drawing a center line.
 */
package com.evledex.asrsdk.bean.ast;

public final class DecodePcmResult {

    private final int waveWidth;

    private final boolean isDrawCenterLine;

    public DecodePcmResult(int waveWidth, boolean isDrawCenterLine) {
        this.waveWidth = waveWidth;
        this.isDrawCenterLine = isDrawCenterLine;
    }

    public final int getWaveWidth() {
        return this.waveWidth;
    }

    public final boolean isDrawCenterLine() {
        return this.isDrawCenterLine;
    }

}
