package app.scanner;

/**
 * Answer of cmmo-scan/scan/tags/homePageList. No caller reads it.
 */
public class HomeTagList {
}
