package com.evledex.asrsdk.bean.ast;

/**
 * One word of a server transcription: its text and its word property ("s" filler, "g" paragraph
 * end, "n" normal).
 */
public class TranslateResultEntity {
    private String content;
    private String wp;

    public String getContent() {
        return content;
    }

    public String getWp() {
        return wp;
    }
}
