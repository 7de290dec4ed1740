package app.scanner;

import java.io.IOException;

/**
 * File and width reads may throw IOException; name and descriptor reads do not.
 */
public interface FontProgram {
    float getCharWidth(int i) throws IOException;

    FontFile getFontFile() throws IOException;

    TransformMatrix getFontDescriptor();

    String getName();

    boolean isEmbedded();
}
