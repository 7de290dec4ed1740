/*
 * Minimal adapter that lets a PDFBox COSDictionary be passed wherever a COSObjectable is expected,
 * returning that dictionary from getCOSObject. It either wraps a caller's dictionary or creates an
 * empty one. It also carries an optional elementClass for callers to read; nothing in this class
 * reads it.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

/**
 * 字典支撑的对象基类
 * 
 * 实现PDF对象接口并由PDF字典支撑的基本适配器
 */
public class DictionaryBackedObject implements COSObjectable {
    
    /** 元素类型（可选） */
    public Class<? extends COSObjectable> elementClass = null;

    /** 底层的PDF字典 */
    public final COSDictionary dictionary;

    /**
     * 获取PDF对象
     * 
     * @return 返回底层字典对象
     */
    @Override
    public COSBase getCOSObject() {
        return this.dictionary;
    }

    /**
     * 使用指定的字典和元素类构造
     * 
     * @param dictionary 支撑对象的字典
     * @param elementClass 元素的类类型
     */
    public DictionaryBackedObject(COSDictionary dictionary, Class<? extends COSObjectable> elementClass) {
        // The dictionary is stored by reference, so changes made through this object and through
        // the caller's dictionary act on the same object.
        this.dictionary = dictionary;
        this.elementClass = elementClass;
    }

    /**
     * 使用新字典和指定的元素类构造
     * 
     * @param elementClass 元素的类类型
     */
    public DictionaryBackedObject(Class<? extends COSObjectable> elementClass) {
        this.dictionary = new COSDictionary();
        this.elementClass = elementClass;
    }
}
