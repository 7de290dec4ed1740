/*
 * Holds a parsed CFF font: its name, charset, per-glyph charstring bytes, local subroutines and
 * Top DICT entries, while subclasses supply getCharString for a glyph id. topDict is a
 * LinkedHashMap, so entries keep insertion order, and putTopDictEntry drops null values.
 * getMetadata wraps the FontBBox entry in FontMetadata.
 */
package app.scanner;

import java.io.EOFException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CffFont implements FontGlyphSource {
    public final Map<String, Object> topDict = new LinkedHashMap<String, Object>();

    public String name;
    public CharCodeMap charset;
    public byte[][] charStrings;
    public byte[][] localSubrs;

    public abstract Table getCharString(int gid) throws EOFException;

    public void putTopDictEntry(String key, Object value) {
        if (value != null) {
            topDict.put(key, value);
        }
    }

    @Override
    public FontMetadata getMetadata() {
        // With no FontBBox entry a null list is passed on; a value that is not a List throws
        // ClassCastException.
        List<?> fontBbox = (List<?>) topDict.get("FontBBox");
        return new FontMetadata(fontBbox);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // deepToString prints each glyph's bytes; localSubrs is left out of the text.
        return getClass().getSimpleName() + "[name=" + name + ", topDict=" + topDict + ", charset=" + charset +
                ", charStrings=" + Arrays.deepToString(charStrings) + "]";
    }
}
