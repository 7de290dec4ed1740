/*
 * Orders String keys by comparing their UTF-16 chars one by one. When one key is a prefix of the
 * other, the shorter key comes first. The result is only ever -1, 0 or 1.
 */
package app.scanner;

import java.util.Comparator;

public class QueryKeyComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        String key1 = (String) first;
        String key2 = (String) second;
        int retVal = 0;
        char[] chars1 = key1.toCharArray();
        char[] chars2 = key2.toCharArray();
        for (int i = 0; i < Math.min(chars1.length, chars2.length); i++) {
            if (chars1[i] > chars2[i]) {
                return 1;
            } else if (chars1[i] < chars2[i]) {
                return -1;
            }
        }
        // For example, "ab" against "abc" matches on both chars, so this length check returns -1.
        if (chars1.length > chars2.length) {
            retVal = 1;
        } else if (chars1.length < chars2.length) {
            retVal = -1;
        }
        return retVal;
    }
}
