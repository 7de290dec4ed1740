/* Stand-in for AndPermission's RequestExecutor (com.yanzhenjie:permission, not served here). */
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
