/*
 * Wrapper that accepts only dictionaries whose Type entry equals the Font name, and appends the
 * dictionary's FontName string to its inherited text form.
 */
package app.scanner;

/**
 * 字体文件字典
 * 
 * 表示PDF字体文件字典对象
 */
public class FontFileDictionary extends DictionaryWrapper {
    @Override
    public String toString() {
        return super.toString() + " (" + dictionary.getString(PdfName.FONT_NAME) + ')';
    }

    /**
     * 构造字体文件字典
     * 
     * 字典的Type必须为 PdfName.FONT
     */
    public FontFileDictionary(PdfDictionary dictionary) {
        super(dictionary);
        // The check runs after super(), so the constructor throws only after the parent has
        // already received the dictionary.
        if (!PdfName.FONT.equals(dictionary.getItem(PdfName.TYPE))) {
            throw new IllegalArgumentException("Provided dictionary is not of type '" + PdfName.FONT + "'");
        }
    }
}
