/*
 * Holds a user's fixed id and name, a mutable usedCount and a fixed maxCount. Construction rejects
 * a null userName through Kotlin's checkNotNullParameter.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Application business: 用户信息类
 */
public final class UserInfo {
    public final int userId;

    public final String userName;

    public int usedCount;

    public final int maxCount;

    public UserInfo(int userId, String userName, int usedCount, int maxCount) {
        Intrinsics.checkNotNullParameter(userName, "userName");
        this.userId = userId;
        this.userName = userName;
        this.usedCount = usedCount;
        this.maxCount = maxCount;
    }
}
