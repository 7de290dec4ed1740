/*
 * Holds compile-time int ids for raw resource files, which callers pass to Android raw-resource
 * lookups.
 */
package com.evledex.asrsdk;

public final class R$raw {
    public static final int chinamobile_encode_20220815 = 2131689472;
    public static final int chinamobile_encode_20230420 = 2131689473;
    public static final int smart_female_voice = 2131689476;

    private R$raw() {
    }
}
