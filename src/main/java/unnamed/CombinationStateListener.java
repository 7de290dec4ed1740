package unnamed;

/** Told why saving a new combination failed. */
public interface CombinationStateListener {
    void onFailure(String message);
}
