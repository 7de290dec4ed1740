package app.scanner;

/**
 * A page of the single-page viewer that shows one of the task's pictures at a time: the viewer
 * reads which one is current and moves the other tab to it.
 */
public interface SelectableList {
    int getCurrentPosition();

    void setSelected(int position);
}
