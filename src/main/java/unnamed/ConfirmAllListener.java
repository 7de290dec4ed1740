package unnamed;

/** Every dispatched section was accepted. */
public interface ConfirmAllListener {
    void onConfirmAll();
}
