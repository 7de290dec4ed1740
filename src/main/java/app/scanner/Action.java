/*
 * Declares a single no-argument callback that runs one unit of work.
 */
package app.scanner;

public interface Action {
    void execute();
}
