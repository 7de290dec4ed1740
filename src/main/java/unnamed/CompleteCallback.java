package unnamed;

/** Work has finished. */
public interface CompleteCallback {
    void onComplete();
}
