/*
 * Immutable carrier for one recognition result as raw text, its filtered text and the word list
 * behind them. The list reference is kept as passed, so changes made to that list through another
 * reference are visible here.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

public final class AstStrResult {
    private final String resultString;
    private final String resultFilterString;
    private final List<ResultVoice.ResultDtoListBean> wordList;

    public AstStrResult(String resultString, String resultFilterString, List<ResultVoice.ResultDtoListBean> wordList) {
        this.resultString = resultString;
        this.resultFilterString = resultFilterString;
        this.wordList = wordList;
    }

    public final String getResultString() {
        return this.resultString;
    }

    public final String getResultFilterString() {
        return this.resultFilterString;
    }

    public final List<ResultVoice.ResultDtoListBean> getWordList() {
        return this.wordList;
    }
}
