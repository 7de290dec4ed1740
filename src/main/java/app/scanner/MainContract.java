package app.scanner;

/**
 * What the scanner home screen offers the widgets it opens.
 */
public interface MainContract {

    interface ActivityCallback {
        /**
         * A tag was picked in the tag popup; position is its index in the home screen's tag list.
         */
        void onTagSelected(int position);
    }
}
