/*
 * Holds two integer handles that name XML resources for lookups.
 */
package com.evledex.asrsdk;

public final class R$xml {
    public static final int android9_net_config = 2131951616;
    public static final int file_paths = 2131951620;

    private R$xml() {
    }
}
