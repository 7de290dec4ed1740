/*
 * Callback with no arguments and no result; CopyToastAction implements it.
 */
package app.scanner;

public interface Task {
   void run();
}
