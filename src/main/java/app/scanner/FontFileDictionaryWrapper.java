package app.scanner;

/**
 * 字体文件字典包装类
 */
public class FontFileDictionaryWrapper extends PdfStreamBase {

    /**
     * Adds nothing to PdfStreamBase; it only gives the dictionary this type.
     */
    public FontFileDictionaryWrapper(PdfDictionary obj) {
        super(obj);
    }
}
