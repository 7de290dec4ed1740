/*
 * Holds one static String-to-String HashMap that every caller in the process shares.
 */
package app.scanner;

import java.util.HashMap;

public class TextCache {

    public static final HashMap<String, String> cache = new HashMap<>();

    static {
        new HashMap<>();
    }
}
