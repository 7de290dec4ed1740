/*
 * Filters and de-duplicates lists of contact users for search: filterByKey keeps contacts whose
 * email or user name matches a keyword directly or through its pinyin form, and distinctByEmail
 * keeps the first contact seen for each email. The shared INSTANCE holds no state, so the two
 * methods can be called in any order, for example filtering first and then removing duplicate
 * emails.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import cn.hutool.extra.pinyin.PinyinUtil;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Description: 联系人过滤
 */
public final class ContactFilter {

    public static final ContactFilter INSTANCE = new ContactFilter();


    /**
     * 根据关键字过滤联系人
     *
     * @param key        搜索关键字,忽略大小写
     * @param sourceData 待过滤数据集合
     * @return 过滤后集合
     */
    public final List<ContactUser> filterByKey(final String key, List<? extends ContactUser> sourceData) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(sourceData, "sourceData");

        // The keyword is converted to pinyin with an empty separator once, before the loop, so
        // each contact is compared against both the raw key and this pinyin string.
        String toPinyin = PinyinUtil.getPinyin(key, "");
        ArrayList result = new ArrayList();
        Iterator<? extends ContactUser> iterator = sourceData.iterator();

        while (iterator.hasNext()) {
            Object element;
            element = iterator.next();
            ContactUser it = (ContactUser) element;
            String userName = it.getUserName();
            // A null user name becomes empty so the pinyin conversion always gets a string.
            if (userName == null) {
                userName = "";
            }

            String name = PinyinUtil.getPinyin(userName, "");
            String email = it.getEmail();
            // The contact is kept if any of five case-insensitive containment checks succeeds,
            // tried in this order: email contains key, email contains pinyin key, pinyin name
            // contains pinyin key, pinyin name contains key, raw user name contains key; matched
            // turns false only when all fail. For example key "Ab" matches an email "xaby" on the
            // first check.
            boolean matched = true;
            if (email != null ? !StringsKt.contains(email, key, true) : true) {
                email = it.getEmail();
                boolean emailMatchesPinyin;
                if (email != null) {
                    emailMatchesPinyin = StringsKt.contains(email, toPinyin, true);
                } else {
                    emailMatchesPinyin = false;
                }

                if (!emailMatchesPinyin) {
                    boolean nameMatchesPinyin;
                    if (name != null) {
                        nameMatchesPinyin = StringsKt.contains(name, toPinyin, true);
                    } else {
                        nameMatchesPinyin = false;
                    }

                    if (!nameMatchesPinyin && (name != null ? !StringsKt.contains(name, key, true) : true)) {
                        String rawUserName = it.getUserName();
                        if (rawUserName != null ? !StringsKt.contains(rawUserName, key, true) : true) {
                            matched = false;
                        }
                    }
                }
            }

            if (matched) {
                result.add(element);
            }
        }

        return (List) result;
    }

    /**
     * Keeps the first contact for each email value in source order and drops later ones; contacts
     * without an email share the null value, so only the first of them is kept.
     */
    public final List<ContactUser> distinctByEmail(List<? extends ContactUser> sourceData) {
        Intrinsics.checkNotNullParameter(sourceData, "sourceData");
        HashSet set = new HashSet();
        ArrayList result = new ArrayList();
        Iterator<? extends ContactUser> iterator = sourceData.iterator();

        while (iterator.hasNext()) {
            Object element;
            element = iterator.next();
            ContactUser it = (ContactUser) element;
            // HashSet.add returns false for a value already present, which is what drops the
            // repeats.
            if (set.add(it.getEmail())) {
                result.add(element);
            }
        }

        return (List) result;
    }


}
