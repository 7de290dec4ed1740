/*
 * Thin subclass of PdfStreamBase that only passes a PDFBox COSDictionary to the parent
 * constructor.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;

/**
 * 字体文件字典包装类
 */
public class FontFileDictionaryWrapper extends PdfStreamBase {

    public FontFileDictionaryWrapper(COSDictionary obj) {
        super(obj);
    }
}
