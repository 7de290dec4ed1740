/*
 * Static registry holding pending result listeners and one default listener.
 */
package unnamed;

import java.util.List;

public final class CallbackHub {

    /**
     * Never initialized here, so it stays null until assigned elsewhere.
     */
    public static List<ResultListener> listeners;

    public static ResultListener defaultListener;
}
