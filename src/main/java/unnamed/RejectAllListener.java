package unnamed;

/** Every dispatched section was rejected. */
public interface RejectAllListener {
    void onRejectAll();
}
