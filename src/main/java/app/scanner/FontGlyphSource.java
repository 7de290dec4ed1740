/*
 * Describes a font source that reports its name, metadata and a list of numbers. It also answers
 * glyph width, outline path and presence by glyph name, and any of these may throw IOException.
 */
package app.scanner;

import android.graphics.Path;

import java.io.IOException;
import java.util.List;

public interface FontGlyphSource
{
    String getName() throws IOException;

    FontMetadata getMetadata() throws IOException;

    List<Number> getValues() throws IOException;

    float getWidth(String name) throws IOException;

    Path getPath(String name) throws IOException;

    boolean hasGlyph(String name) throws IOException;

}
