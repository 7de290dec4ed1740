package app.scanner;

/**
 * The same settings as AppConfig, under the name some screens read them by.
 */
public class AppConfig2 extends AppConfig {
}
