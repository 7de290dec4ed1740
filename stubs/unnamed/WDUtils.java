package unnamed;

/**
 * Stand-in for the maker's entitlement (VIP) service: this host has no entitlement, so every
 * premium check answers "not premium".
 */
public final class WDUtils {
    private static boolean premium = false;

    public static boolean hasPremiumAccess() {
        return premium;
    }
}
