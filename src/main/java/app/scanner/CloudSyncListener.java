/*
 * Declares no members of its own, so it is Callback2 under a separate type.
 */
package app.scanner;

public interface CloudSyncListener extends Callback2 {
}
