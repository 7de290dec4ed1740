/*
 * Mutable start/end range with text content, a delete flag and a start-set flag. The no-arg
 * constructor marks an unset range with -1 for both ends and empty content.
 */
package com.evledex.asrsdk.bean.ast;

public final class KeypointRange {
    private int end;

    private boolean delFlag;

    private boolean isSetStart;

    private int start;

    private String content;

    public KeypointRange(int start, int end, String content) {
        this.start = start;
        this.end = end;
        this.content = content;
    }

    public KeypointRange() {
        this(-1, -1,"");
    }

    public KeypointRange(int start, int end) {
        this(start, end, "");
    }

    /**
     * Ignores this instance's values; it builds a fresh range from the given bounds with empty
     * content and both flags false, e.g. copy(3, 8) gives start 3, end 8, content empty.
     */
    public final KeypointRange copy(int mStart, int mEnd) {
        return new KeypointRange(mStart, mEnd, "");
    }

    public final String getContent() {
        return this.content;
    }

    public final boolean getDelFlag() {
        return this.delFlag;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public final boolean isSetStart() {
        return this.isSetStart;
    }

    /**
     * Unlike setStart, this also raises isSetStart, so isSetStart() reports true afterwards even
     * if the value equals the old start.
     */
    public final void set(int start) {
        this.start = start;
        this.isSetStart = true;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public final void setEnd(int end) {
        this.end = end;
    }

    /**
     * Lets callers clear the flag that set() raises, since nothing else resets it.
     */
    public final void setSetStart(boolean isSetStart) {
        this.isSetStart = isSetStart;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}
