package com.evledex.asrsdk.bean.ast;

/**
 * The user's hot words, comma separated.
 */
public class HotWordResult {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
