/*
 * Input stream wrapper that passes reads through to the wrapped stream and carries the list of
 * FontContext entries applied to produce it, so callers can ask for the last one.
 */
package app.scanner;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 过滤器链式输入流
 * 
 * 用于表示经过多个过滤器处理后的输入流，支持过滤器链的查询
 */
public final class FilterChainInputStream extends FilterInputStream {
    
    /** 过滤器链 */
    public final List<FontContext> filters;

    /**
     * 构造过滤器链式输入流
     */
    public FilterChainInputStream(InputStream inputStream, List<FontContext> filters) {
        super(inputStream);
        this.filters = filters;
    }

    /**
     * 获取最后一个过滤器
     * 
     * @return 返回过滤器链中的最后一个过滤器，如果链为空则返回默认过滤器
     */
    public FontContext getLastFilter() {
        // An empty list yields FontContext.DEFAULT instead of failing on index -1.
        return this.filters.isEmpty() ? FontContext.DEFAULT : this.filters.get(this.filters.size() - 1);
    }

    /** 初始索引常量 */
    public static final int INITIAL_INDEX = 0;
}
