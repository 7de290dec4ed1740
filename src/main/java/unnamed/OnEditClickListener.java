package unnamed;

/** Told to edit the selected text. */
public interface OnEditClickListener {
    void onEditClick(TextRange range);
}
