/* Stand-in for AndPermission's Rationale (com.yanzhenjie:permission, not served here). */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
