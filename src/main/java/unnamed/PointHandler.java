package unnamed;

public class PointHandler {
    /**
     * Does nothing here. Subclasses override apply to act on a point.
     */
    public void apply(float x, float y, PathBuilder points) {
    }
}
