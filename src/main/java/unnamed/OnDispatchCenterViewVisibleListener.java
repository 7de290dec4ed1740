package unnamed;

/** The dispatch centre's screen: asked to show its main page again, or to start a fresh member pick. */
public interface OnDispatchCenterViewVisibleListener {
    /** Shows the main page (combinations and the address-book entry). */
    void showSelectMembers();

    /** Clears and opens the address-book member picker. */
    void reset();

    /** A combination was saved or discarded: back to the main page. */
    default void refresh() {
        showSelectMembers();
    }
}
