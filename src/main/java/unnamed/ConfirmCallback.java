/*
 * A single no-argument method, called once the user confirms the action.
 */
package unnamed;

/** 确认操作的回调。 */
public interface ConfirmCallback {
    void onConfirm();
}
