/*
 * Builds a code-to-glyph-name encoding by copying a base encoding's two maps and then overwriting
 * entries from the dictionary's Differences array. The constructors choose the base: the
 * one-argument form uses none, while the three-argument form prefers a named BaseEncoding, then
 * StandardEncoding when the flag is set, then the supplied table. readDifferences runs last in
 * both constructors. It edits the inherited codeToName and nameToCode maps and also records each
 * override in codeToName2.
 */
package app.scanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Differences字符编码表
 * 
 * 在基础编码表之上应用 Differences 数组中描述的更改
 */
public class DifferencesEncoding extends EncodingTable {
    
    /**
     * Holds only the codes assigned by the Differences array, unlike codeToName, which also
     * contains the copied base entries.
     */
    public final Map<Integer, String> codeToName2 = new HashMap();

    public final PdfDictionary dictionary;
    
    public final EncodingTable baseEncoding;

    public final void readDifferences() {
        Operand g = this.dictionary.getObject(PdfName.DIFFERENCES);
        if (g instanceof CosArray) {
            CosArray array = (CosArray) g;
            // A name that appears before any number gets code -1, because the counter starts
            // there.
            int intValue = -1;
            for (int i = 0; i < array.items.size(); i++) {
                Operand f = array.get(i);
                if (f instanceof PdfNumber) {
                    // A number sets the code for the names that follow, and each name then takes
                    // the next consecutive code. Example: [32 /space /exclam 65 /A] maps 32 to
                    // space, 33 to exclam and 65 to A.
                    intValue = ((PdfNumber) f).intValue();
                } else {
                    if (f instanceof PdfName) {
                        PdfName pdfName = (PdfName) f;
                        String b = pdfName.name;
                        String str = this.codeToName.get(Integer.valueOf(intValue));
                        if (str != null) {
                            Integer num = this.nameToCode.get(str);
                            // The old name's reverse entry is dropped only if it still points at
                            // this code, so a name that also maps to another code keeps that
                            // mapping.
                            if (num != null && num.intValue() == intValue) {
                                this.nameToCode.remove(str);
                            }
                        }
                        this.nameToCode.put(b, Integer.valueOf(intValue));
                        this.codeToName.put(Integer.valueOf(intValue), b);
                        this.codeToName2.put(Integer.valueOf(intValue), pdfName.name);
                        intValue++;
                    }
                }
            }
        }
    }

    public DifferencesEncoding(PdfDictionary dictionary) {
        this.dictionary = dictionary;
        this.baseEncoding = null;
        readDifferences();
    }

    public DifferencesEncoding(PdfDictionary dictionary, boolean z, EncodingTable encodingTable) {
        EncodingTable encoding;
        this.dictionary = dictionary;
        if (dictionary.containsKey(PdfName.BASE_ENCODING)) {
            encoding = EncodingTable.getEncoding(dictionary.getNameValue(PdfName.BASE_ENCODING));
        } else {
            encoding = null;
        }
        if (encoding != null) {
            // A named base encoding that is found wins over both the flag and the caller's table;
            // if none is found, the choice falls through to the next cases.
            encodingTable = encoding;
        } else if (z) {
            encodingTable = StandardEncoding.INSTANCE;
        } else if (encodingTable == null) {
            // With no named base found, the flag false and no supplied table, construction fails
            // here before any map is filled.
            throw new IllegalArgumentException("Symbolic fonts must have a built-in encoding");
        }
        this.baseEncoding = encodingTable;
        this.codeToName.putAll(encodingTable.codeToName);
        this.nameToCode.putAll(encodingTable.nameToCode);
        readDifferences();
    }

    /**
     * 获取编码表的标识名称。
     */
    @Override
    public String getEncodingName() {
        // With a base, the name is the base's name followed by " with differences".
        return this.baseEncoding == null ? "differences" : this.baseEncoding.getEncodingName() + " with " + "differences";
    }

    @Override
    public Operand getPdfObject() {
        return this.dictionary;
    }
}
