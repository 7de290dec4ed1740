/*
 * Orders strings by UTF-16 code unit, then by length. For example, "ab" against "abc" finds no
 * difference in two characters, and then 2 < 3 returns -1. Arguments that are not strings throw
 * ClassCastException, and null throws NullPointerException.
 */
package unnamed;

import java.util.Comparator;

/**
 * 排序相关实现
 * <p>
 * 按字符编码逐个比较的字符串比较器，前缀相同时较短的字符串排在前面
 */

public final class StringOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        String a = (String) o1;
        String b = (String) o2;
        char[] data = a.toCharArray();
        char[] data2 = b.toCharArray();
        for (int i = 0; i < Math.min(data.length, data2.length); i++) {
            if (data[i] > data2[i]) {
                return 1;
            } else if (data[i] < data2[i]) {
                return -1;
            }
        }
        if (data.length > data2.length) {
            return 1;
        } else if (data.length < data2.length) {
            return -1;
        } else {
            return 0;
        }
    }
}
