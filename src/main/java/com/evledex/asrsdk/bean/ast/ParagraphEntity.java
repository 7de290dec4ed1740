/*
 * Mutable paragraph model: an index, its text, start and stop play positions, a start time string
 * and the list of result word beans it contains. Text and start time default to empty strings and
 * the word list to an empty ArrayList, so a fresh instance returns no nulls from those getters
 * until a setter passes null.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.ArrayList;
import java.util.List;

public final class  ParagraphEntity {

    private int index;

    private String sectionContent = "";

    private int sectionStartPlayPosition;

    private int sectionStopPlayPosition;

    private String startTime = "";

    /**
     * setWordList replaces this reference instead of copying, so the caller's list becomes this
     * paragraph's list and later edits to either are shared.
     */
    private List<ResultVoice.ResultDtoListBean> wordList = new ArrayList<>();

    public final int getIndex() {
        return this.index;
    }

    public final String getSectionContent() {
        return this.sectionContent;
    }

    public final int getSectionStartPlayPosition() {
        return this.sectionStartPlayPosition;
    }

    public final int getSectionStopPlayPosition() {
        return this.sectionStopPlayPosition;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final List<ResultVoice.ResultDtoListBean> getWordList() {
        return this.wordList;
    }

    public final void setIndex(int mindex) {
        this.index = mindex;
    }

    public final void setSectionContent(String sectionContent) {
        this.sectionContent = sectionContent;
    }

    public final void setSectionStartPlayPosition(int msectionStartPlayPosition) {
        this.sectionStartPlayPosition = msectionStartPlayPosition;
    }

    public final void setSectionStopPlayPosition(int msectionStopPlayPosition) {
        this.sectionStopPlayPosition = msectionStopPlayPosition;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final void setWordList(List<ResultVoice.ResultDtoListBean> wordList) {
        this.wordList = wordList;
    }
}
