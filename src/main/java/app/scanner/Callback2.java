package app.scanner;

public interface Callback2 {

    /**
     * Single callback with no arguments and no result.
     */
    void call();

}
