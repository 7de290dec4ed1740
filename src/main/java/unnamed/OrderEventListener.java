package unnamed;

/**
 * The transcript screen as the AI panels see it: expected generation time, whether the search and
 * edit bar is shown, and the actions the panels ask for (1 regenerate, 2 copy; edit by page).
 */
public interface OrderEventListener {
    int getDefaultRemainder();

    int getRemainder();

    boolean isDeleteBlocked();

    boolean isRegenerating();

    boolean isSearchAndEditShown();

    void setSearchAndEditVisible(boolean visible);

    void onAction(int action);

    void onAction(int action, int templateCode);

    void onEdit(int page);
}
