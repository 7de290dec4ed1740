package unnamed;

public class OffsetApplier {
    /**
     * Only x is used: the line always ends at y 0.
     */
    public void applyOffset(float x, float y, PathBuilder glyph) {
        glyph.lineTo(x, 0.0f);
    }
}
