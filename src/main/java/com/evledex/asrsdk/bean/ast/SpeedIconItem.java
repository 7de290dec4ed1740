package com.evledex.asrsdk.bean.ast;

/** A playback speed as the speed menu offers it: its label and its factor. */
public class SpeedIconItem {
    private final String name;
    private final float value;

    public SpeedIconItem(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }
}
