package app.scanner;

/**
 * The album's callbacks: a tap on a picture or on the camera tile, and a change of the picks.
 */
public class Presenter {

    public interface Callback2 {
        void onMediaClick(MediaItem mediaItem, int i);

        void onCameraClick();
    }

    public interface SelectionCallback {
        /**
         * index is the number of picks after the change.
         */
        void onSelected(MediaItem mediaItem, boolean previewSelection, int index);
    }
}
