package unnamed;

/**
 * The transcript screen as the AI panels see it: expected generation time, whether the search and
 * edit bar is shown, and the actions the panels ask for (1 regenerate, 2 copy; edit by page).
 */
public interface OrderEventListener {
    int getOrderEstimate();

    int getNoteEstimate();

    /** Shows a tip and answers true while an AI job runs, so a new one is not started. */
    boolean showAiRunningTip();

    boolean isOrderPageSelected();

    void setBottomBarVisible(boolean visible);

    /** Regenerates the AI result: type 1 the notes with the template, 2 the tidied text. */
    void regenerateAi(int type, int templateCode);

    /** Opens the AI text editor: 1 the notes, 2 the tidied text. */
    void editAiContent(int stage);
}
