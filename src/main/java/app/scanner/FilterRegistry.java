/*
 * Shared lookup table from PDF filter names to decoder objects, filled once in the constructor.
 * Most filter names are registered together with an alias that points at the same instance; the
 * two JPX names instead get separate objects. getFilter is the only read path. It turns an unknown
 * name into an IOException rather than returning null.
 */
package app.scanner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 过滤器注册表
 * 
 * 维护PDF流过滤器名称到对应过滤器实现的映射关系
 */
public final class FilterRegistry {
    
    /** 单例实例 */
    public static final FilterRegistry INSTANCE = new FilterRegistry();
    
    /** 过滤器名称到过滤器实现的映射 */
    public final Map<PdfName, StreamFilter> filterMap = new HashMap();

    /**
     * 构造过滤器注册表
     * 
     * 初始化所有支持的过滤器名称及其别名，同一过滤器的两个名称共用一个实例
     */
    public FilterRegistry() {
        // One instance per filter is created and shared by both of its names, and through INSTANCE
        // by every caller, so any state kept inside these objects is shared across all streams
        // they decode.
        FlateFilterDecoder flateDecoder = new FlateFilterDecoder();
        DctFilter dctFilter = new DctFilter();
        CcittFaxFilter ccittFaxFilter = new CcittFaxFilter();
        RunLengthFilterDecoder runLengthDecoder = new RunLengthFilterDecoder();
        CcittFilterDecoder ccittGroup3Decoder = new CcittFilterDecoder();
        ByteStreamTransformer byteStreamTransformer = new ByteStreamTransformer();
        PackBitsCodec packBitsCodec = new PackBitsCodec();
        JpxFilterDecoder jpxFilterDecoder = new JpxFilterDecoder();
        JpxImageCodec jpxImageCodec = new JpxImageCodec();
        
        this.filterMap.put(PdfName.FLATE_DECODE, flateDecoder);
        this.filterMap.put(PdfName.FLATE_DECODE_ALIAS, flateDecoder);
        this.filterMap.put(PdfName.DCT_DECODE, dctFilter);
        this.filterMap.put(PdfName.DCT_DECODE_ALIAS, dctFilter);
        this.filterMap.put(PdfName.CCITT_FAX_DECODE, ccittFaxFilter);
        this.filterMap.put(PdfName.CCITT_FAX_DECODE_ALIAS, ccittFaxFilter);
        this.filterMap.put(PdfName.RUN_LENGTH_DECODE, runLengthDecoder);
        this.filterMap.put(PdfName.RUN_LENGTH_DECODE_ALIAS, runLengthDecoder);
        this.filterMap.put(PdfName.CCITT_DECODE, ccittGroup3Decoder);
        this.filterMap.put(PdfName.CCITT_DECODE_ALIAS, ccittGroup3Decoder);
        this.filterMap.put(PdfName.BYTE_STREAM_DECODE, byteStreamTransformer);
        this.filterMap.put(PdfName.BYTE_STREAM_DECODE_ALIAS, byteStreamTransformer);
        this.filterMap.put(PdfName.PACK_BITS_DECODE, packBitsCodec);
        this.filterMap.put(PdfName.PACK_BITS_DECODE_ALIAS, packBitsCodec);
        // JPX_DECODE and JPX_IMAGE_DECODE map to two different objects, unlike the other name
        // pairs here.
        this.filterMap.put(PdfName.JPX_DECODE, jpxFilterDecoder);
        this.filterMap.put(PdfName.JPX_IMAGE_DECODE, jpxImageCodec);
    }

    /**
     * 根据名称获取对应的过滤器
     * 
     * @param filterType 过滤器名称（PdfName）
     * @return 返回对应的过滤器实现
     * @throws IOException 如果找不到对应的过滤器
     */
    public StreamFilter getFilter(PdfName filterType) throws IOException {
        // The lookup relies on PdfName equality; a null name finds no entry, because none was
        // registered, and so also raises the IOException.
        StreamFilter filter = this.filterMap.get(filterType);
        if (filter == null) {
            // The message includes the requested name, so the failure shows which filter was not
            // registered.
            throw new IOException("Invalid filter: " + filterType);
        }
        return filter;
    }
}
