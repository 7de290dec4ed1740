/*
 * Callback interface for reporting progress as a total size and an amount done, plus plain
 * messages, messages with extra text, and key-value pairs.
 */
package unnamed;

public interface EventReporter {
    void onProgress(long originalSize, long progress);
    void onMessage(String tip);
    void onMessageWithExtra(String message, String extra);
    void onPairMessage(String key, String value);
}
