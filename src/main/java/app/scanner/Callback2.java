package app.scanner;

public interface Callback2 {

    /**
     * Ends the loading state of the screen; the scanner activities' own hideLoading3 answers it.
     */
    void hideLoading3();

}
