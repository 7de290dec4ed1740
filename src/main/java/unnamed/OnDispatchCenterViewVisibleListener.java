package unnamed;

/** The dispatch centre's page: told to show its main list again, reloaded. */
public interface OnDispatchCenterViewVisibleListener {
    void refresh();
}
