/*
 * Builds a Table whose third argument is the id as lowercase hex, zero-padded to four digits, so
 * 255 gives "00ff".
 */
package app.scanner;

import java.util.List;
import java.util.Locale;

public class HexNamedEntry extends Table {

    public HexNamedEntry(Font font, String nameString, int cid, int platformId, List<Object> parsed,
                         int offset, int length) {
        super(font, nameString, String.format(Locale.US, "%04x", cid), platformId, parsed, offset, length);
    }
}
