package app.scanner;

/**
 * PDF默认配置提供类
 */
public class PdfDefaults {
    /**
     * 默认过滤器工厂
     */
    public static final FilterFactory DEFAULT_HANDLER = new DefaultFilterFactory();
}
