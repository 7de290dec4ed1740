package unnamed;

/**
 * Build-time switches of the speech SDK; a release build runs with debugMode off.
 */
public final class EnvironmentConfig {
    private static final EnvironmentConfig INSTANCE = new EnvironmentConfig();

    public boolean debugMode = false;

    public static EnvironmentConfig getInstance() {
        return INSTANCE;
    }
}
