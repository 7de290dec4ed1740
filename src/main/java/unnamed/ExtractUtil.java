/*
 * Thin helpers around a Hutool extractor that unpack an archive into a target with no filter, with
 * leading path levels removed, or through a filter. A separate routine trims leading directories
 * from a slash-separated entry path.
 */
package unnamed;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Filter;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.extra.compress.extractor.Extractor;

import java.io.File;
import java.util.List;

/**
 * 解压字符串工具类
 */
public final class ExtractUtil {

    public static void extract(Extractor extractor, File toFile) {
        extractor.extract(toFile, null);
    }

    public static void extractWithDepth(Extractor extractor, File outFile, int stripPath) {
        // stripPath is passed through as the number of leading path levels to drop, with no
        // filter.
        extractor.extract(outFile, stripPath, null);
    }

    public static void extractFiltered(Extractor extractor, File outFile, Filter filter) {
        extractor.extract(outFile, 0, filter);
    }

    /**
     * 根据移除的路径层数，截取剩下的路径目录
     * 例如：
     * a/b       0   -->   a/b
     * a/b       1   -->     b
     * a/b/c     2   -->       c
     * a/b/c     3   -->      null
     *
     * @param path      文件路径,默认压缩包中路径分隔符为“/”
     * @param stripPath 移除层数
     * @return 截取后剩下的路径
     */
    @SuppressWarnings("unused")
    public static String stripLeadingPath(String path, int stripPath) {
        if (stripPath <= 0) {
            return path;
        }
        final List<String> split = CharSequenceUtil.splitTrim(path, "/");
        final int size = split.size();
        // A count at or above the number of pieces leaves nothing, so null is returned; otherwise
        // the tail is rejoined with slashes, e.g. "x/y/z/w" with 2 keeps pieces 2 to 3 and gives
        // "z/w".
        if (size > stripPath) {
            return CollUtil.join(CollUtil.sub(split, stripPath, size), "/");
        } else {
            return null;
        }
    }

}
