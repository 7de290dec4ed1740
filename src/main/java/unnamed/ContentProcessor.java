package unnamed;

/**
 * Turns a config value's text into what its user keeps.
 */
public interface ContentProcessor<T> {
    T process(String content);
}
