/*
 * Holds a constant default index of zero; its static block retains no state.
 */
package app.scanner;

import java.util.ArrayList;

public class DefaultsHolder {
    public static final int DEFAULT_INDEX = 0;

    static {
        new ArrayList<>();
    }
}
