package unnamed;

/** Told which search match is current (zero-based) and how many there are. */
public interface MatchListener {
    void onMatchChanged(int index, int count);
}
