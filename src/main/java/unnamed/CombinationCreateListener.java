package unnamed;

/** Told that a new combination was saved and has its id. */
public interface CombinationCreateListener {
    void onSuccess();
}
