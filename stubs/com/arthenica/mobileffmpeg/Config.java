// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (not served here): the log
// callback and the output of the last command.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    private static LogCallback logCallback;
    private static final StringBuilder lastCommandOutput = new StringBuilder();

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static String getLastCommandOutput() {
        synchronized (lastCommandOutput) {
            return lastCommandOutput.toString();
        }
    }

    static void startCommand() {
        synchronized (lastCommandOutput) {
            lastCommandOutput.setLength(0);
        }
    }

    static void log(long executionId, String text) {
        synchronized (lastCommandOutput) {
            lastCommandOutput.append(text).append('\n');
        }
        // Every message gets level 32 here, while mobile-ffmpeg passes on each native log line's
        // own level.
        if (logCallback != null) logCallback.apply(new LogMessage(executionId, 32, text));
    }
}
