package unnamed;

/** Told which minutes template was chosen. */
public interface OnNoteClickListener {
    void onNoteClick(int templateCode);
}
