package unnamed;

/** Confirmed in a dialog. */
public interface ConfirmAction {
    void onConfirm();
}
