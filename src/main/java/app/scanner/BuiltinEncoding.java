/*
 * Builds a table that maps numeric codes to glyph names, either from a document's page entries
 * (each index to its title) or from a name table's id-to-name map. It reports a fixed encoding
 * name and no PDF object.
 */
package app.scanner;

import java.util.Collections;
import java.util.Map;

/**
 * Built-in encoding.
 */
public class BuiltinEncoding extends EncodingTable
{
    public BuiltinEncoding()
    {
    }

    public BuiltinEncoding(ScanDocument toc)
    {
        for (SectionInfo info: toc.getPages()) {
            putGlyph(info.getIndex(), info.getTitle());
        }
    }

    public static BuiltinEncoding fromRegistry(NameTable nameTable)
    {
        // copy every code/name pair of the table
        Map<Integer, String> codeTable = Collections.unmodifiableMap(nameTable.idToName);
        BuiltinEncoding encoding = new BuiltinEncoding();
        for (Map.Entry<Integer, String> e : codeTable.entrySet()) {
            encoding.putGlyph(e.getKey(), e.getValue());
        }
        return encoding;
    }

    @Override
    public Operand getPdfObject()
    {
        // Returns null, so callers get no PDF object for this encoding.
        return null;
    }

    @Override
    public String getEncodingName()
    {
        return "built-in (Type 1)";
    }

}
