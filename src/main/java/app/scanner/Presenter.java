package app.scanner;

/**
 * The album's callbacks: a tap on a picture, a change of the picks, and a click (Callback).
 */
public class Presenter {

    public interface Callback2 {
        void onMediaClick(MediaItem mediaItem, int position);
    }

    public interface SelectionCallback {
        /**
         * index is the number of picks after the change.
         */
        void onSelected(MediaItem mediaItem, boolean previewSelection, int index);
    }

    /**
     * Called on a click, through PresenterClickListener.
     */
    public interface Callback {
        void onCallback();
    }

    public Callback callback;
}
