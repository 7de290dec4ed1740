/*
 * Holds the state of one transcript segment: a speaker role code in rl, the spoken text built up
 * in mutable StringBuilders, its word list, keypoint ranges and search positions. Getters hand out
 * the builders and lists themselves, so callers that append to content or add to keyPositions
 * change this bean in place. Setters swap the reference without copying. The role code is read
 * through isDefaultRl and isCurSpeaker, while isDefault and isFinalResult are separate flags.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.ArrayList;
import java.util.List;

public final class AstSplitBean {
    /**
     * Set to true only by setDefault. No method clears it and no constructor sets it, so it starts
     * false.
     */
    private boolean isDefault;
    /**
     * Role code compared against "1" and "0"; any other value makes both isDefaultRl and
     * isCurSpeaker return false.
     */
    private String rl;
    private String speakerName;
    private StringBuilder content;
    private StringBuilder filterContent;
    private StringBuilder tempText;
    private String time;
    private List<ResultVoice.ResultDtoListBean> words;
    private List<KeypointRange> keypointList;
    private List<KeypointRange> keypointFilterList;
    private List<Integer> keyPositions;
    /**
     * Starts at -1 from the no-arg constructor, a value below any valid list index.
     */
    private int curSearchIndex;
    /**
     * Defaults to false; neither constructor touches it.
     */
    private boolean isFinalResult;

    /**
     * Gives rl "1", empty text and lists, and curSearchIndex -1. isDefault stays false even though
     * rl already equals "1", so isDefaultRl() is true while isDefault() is false until
     * setDefault() runs.
     */
    public AstSplitBean() {
        this("1", "", new StringBuilder(), new StringBuilder(), new StringBuilder(), "", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), -1);
    }

    /**
     * Stores every argument by reference, so the builders and lists passed in are the same objects
     * later returned by the getters.
     */
    public AstSplitBean(String rl, String speakerName, StringBuilder content, StringBuilder filterContent, StringBuilder tempText, String time, List<ResultVoice.ResultDtoListBean> words, List<KeypointRange> keypointList, List<KeypointRange> keypointFilterList, List<Integer> keyPositions, int curSearchIndex) {
        this.rl = rl;
        this.speakerName = speakerName;
        this.content = content;
        this.filterContent = filterContent;
        this.tempText = tempText;
        this.time = time;
        this.words = words;
        this.keypointList = keypointList;
        this.keypointFilterList = keypointFilterList;
        this.keyPositions = keyPositions;
        this.curSearchIndex = curSearchIndex;
    }

    public final String getRl() {
        return this.rl;
    }

    public final void setRl(String rl) {
        this.rl = rl;
    }

    public final String getSpeakerName() {
        return this.speakerName;
    }

    public final void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public final StringBuilder getContent() {
        return this.content;
    }

    public final void setContent(StringBuilder content) {
        this.content = content;
    }

    public final StringBuilder getFilterContent() {
        return this.filterContent;
    }

    public final void setFilterContent(StringBuilder filterContent) {
        this.filterContent = filterContent;
    }

    public final StringBuilder getTempText() {
        return this.tempText;
    }

    public final void setTempText(StringBuilder tempText) {
        this.tempText = tempText;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final List<ResultVoice.ResultDtoListBean> getWords() {
        return this.words;
    }

    public final void setWords(List<ResultVoice.ResultDtoListBean> words) {
        this.words = words;
    }

    public final List<KeypointRange> getKeypointList() {
        return this.keypointList;
    }

    public final void setKeypointList(List<KeypointRange> keypointList) {
        this.keypointList = keypointList;
    }

    public final List<KeypointRange> getKeypointFilterList() {
        return this.keypointFilterList;
    }

    public final void setKeypointFilterList(List<KeypointRange> keypointFilterList) {
        this.keypointFilterList = keypointFilterList;
    }

    public final List<Integer> getKeyPositions() {
        return this.keyPositions;
    }

    public final void setKeyPositions(List<Integer> keyPositions) {
        this.keyPositions = keyPositions;
    }

    public final int getCurSearchIndex() {
        return this.curSearchIndex;
    }

    public final void setCurSearchIndex(int curSearchIndex) {
        this.curSearchIndex = curSearchIndex;
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    /**
     * Forces rl to "1" as well as setting the flag, so afterwards isDefault() and isDefaultRl()
     * both return true.
     */
    public final void setDefault() {
        this.rl = "1";
        this.isDefault = true;
    }

    /**
     * This tests rl against "1" and isCurSpeaker tests it against "0". A bean after setDefault(),
     * with rl "1", answers true here and false to isCurSpeaker.
     */
    public final boolean isDefaultRl() {
        return "1".equals(this.rl);
    }

    public final boolean isCurSpeaker() {
        return "0".equals(this.rl);
    }

    public final boolean isFinalResult() {
        return this.isFinalResult;
    }

    public final void setFinalResult(boolean isFinalResult) {
        this.isFinalResult = isFinalResult;
    }
}
