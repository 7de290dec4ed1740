/*
 * Adds a straight segment to the given path that ends at (x, 0).
 */
package unnamed;

import android.graphics.Path;

public class OffsetApplier {
    public void applyOffset(float x, float y, Path glyph) {
        glyph.lineTo(x, 0.0f);
    }
}
