/*
 * Declares two lookups keyed by a glyph id: one returns a list of integers, the other a single
 * int.
 */
package app.scanner;

import java.util.List;

public interface GlyphLookup {
    public List<Integer> getAlternates(int gid);

    public int mapIndex(int gid);
}
