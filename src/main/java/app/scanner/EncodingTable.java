/*
 * Base for glyph encoding tables, mapping character codes to glyph names in both directions.
 * getEncoding returns the shared instance for four named PDF encodings and null for any other
 * name.
 */
package app.scanner;

import java.util.HashMap;
import java.util.Map;

public abstract class EncodingTable implements PdfObjectSource {

    public static EncodingTable getEncoding(PdfName name){
        if(PdfName.STANDARD_ENCODING.equals(name)){
            return StandardEncoding.INSTANCE;
        }
        if(PdfName.WIN_ANSI_ENCODING.equals(name)){
            return WinAnsiEncoding.INSTANCE;
        }
        if(PdfName.MAC_ROMAN_ENCODING.equals(name)){
            return MacRomanEncoding.INSTANCE;
        }
        if(PdfName.MAC_EXPERT_ENCODING.equals(name)){
            return MacExpertEncoding.INSTANCE;
        }
        return null;
    }

    public final Map<Integer, String> codeToName;

    public final Map<String, Integer> nameToCode;

    public EncodingTable() {
        this.codeToName = new HashMap<>(250);
        nameToCode = new HashMap<>(250);
    }

    public abstract String getEncodingName();

    /**
     * Codes that are not in the table resolve to ".notdef" instead of null.
     */
    public String getGlyphName(int code) {
        String name = codeToName.get(code);
        if (name != null) {
            return name;
        } else {

            return ".notdef";

        }
    }

    /**
     * A later put for the same code overwrites its name, but the reverse map keeps the first code
     * seen: putGlyph(32, "space") followed by putGlyph(202, "space") leaves "space" mapped to 32.
     */
    public void putGlyph(int code, String name) {
        codeToName.put(code, name);
        if (!nameToCode.containsKey(name)) {
            nameToCode.put(name, code);
        }
    }

}
