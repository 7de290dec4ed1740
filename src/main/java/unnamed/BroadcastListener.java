/*
 * Relays a positive or negative result to every listener in CallbackHub.listeners, then empties
 * the list, so each registered listener hears only one result.
 */
package unnamed;

public final class BroadcastListener implements ResultListener {

    public BroadcastListener() {
    }

    @Override
    public final void onPositive() {
        for (ResultListener listener : CallbackHub.listeners) {
            listener.onPositive();
        }
        CallbackHub.listeners.clear();
    }

    @Override
    public final void onNegative() {
        for (ResultListener listener : CallbackHub.listeners) {
            listener.onNegative();
        }
        CallbackHub.listeners.clear();
    }
}
