package app.scanner;

/**
 * The same helpers as FileUtils, under the name most screens call them by.
 */
public class AppUtils2 extends FileUtils {
}
