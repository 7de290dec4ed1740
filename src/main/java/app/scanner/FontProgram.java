/*
 * Lets text code query a font program's widths, its FontBox font, a Matrix and its name, without
 * knowing how the font is loaded or whether it is embedded.
 */
package app.scanner;

import com.tom_roush.fontbox.FontBoxFont;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.IOException;

public interface FontProgram {
    float getCharWidth(int i) throws IOException;

    FontBoxFont getFontFile() throws IOException;

    Matrix getFontDescriptor();

    String getName();

    boolean isEmbedded();
}
