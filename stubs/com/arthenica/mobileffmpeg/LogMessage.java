// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.LogMessage (not served here).
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final long executionId;
    private final int level;
    private final String text;

    public LogMessage(long executionId, int level, String text) {
        this.executionId = executionId;
        this.level = level;
        this.text = text;
    }

    /**
     * This stub returns the level as an int, whereas mobile-ffmpeg's LogMessage returns it as a
     * Level enum.
     */
    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }
}
