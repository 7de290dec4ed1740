/*
 * Contract for recording named events, timed ranges, key/value pairs, warnings and crash details.
 */
package unnamed;

public interface EventLogger {
     void logEvent(String name);
     void logRange(String name, long timeStart, long timeEnd);
     void logPair(String key, String value);
     void logTriple(String eventName, String key, String value);
     void logWarning(String warning);
     void logWarningDetail(String warning, String detail);
     void logCrash(String detail);
}
