package app.scanner;

/**
 * The album's callbacks: a tap on a picture, and a change of the picks.
 */
public class Presenter {

    public interface Callback2 {
        void onMediaClick(MediaItem mediaItem, int i);
    }

    public interface SelectionCallback {
        /**
         * index is the number of picks after the change.
         */
        void onSelected(MediaItem mediaItem, boolean previewSelection, int index);
    }
}
