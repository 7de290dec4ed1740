package com.evledex.asrsdk.bean.ast;

/**
 * The kind of transcription a convert-monitor report is about.
 */
public enum BusinessType {
    REALTIME("1"),
    VOICE_QUICK("3");

    private final String value;

    BusinessType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
