/*
 * Base handler taking coordinates and a Path; the default apply does nothing.
 */
package unnamed;

import android.graphics.Path;

public class PointHandler {
    public void apply(float x, float y, Path points) {
    }
}
