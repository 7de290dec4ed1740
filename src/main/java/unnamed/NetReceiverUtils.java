package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import ixbevio.NetworkReceiver;

/**
 * 广播接收器注册工具类, 简单封装
 */
public final class NetReceiverUtils {
    public static final NetReceiverUtils INSTANCE = new NetReceiverUtils();

    /**
     * 注册一个网络状态变更广播接收器。
     *
     * @param action 网络状态回调
     * @return 广播对象
     */
    public static NetworkReceiver registerNetworkReceiver(DataCallback<Boolean> action) {
        Context context = AppContext.getContext();
        NetworkReceiver receiver = new NetworkReceiver();
        receiver.networkListener = action;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only broadcasts from senders holding this permission are delivered, and onReceive runs
        // on the main thread. Pass the returned receiver to unregisterReceiver when done.
        context.registerReceiver(receiver, filter, "permission_asrsdk_netstate", new Handler(Looper.getMainLooper()));
        return receiver;
    }

    public static void registerDialogReceiver(BroadcastReceiver receive) {
        AppContext.getContext()
            .registerReceiver(receive, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), "permission_asrsdk_dialogs", new Handler(Looper.getMainLooper()));
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not currently registered, so call
     * this once per registration.
     */
    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        AppContext.getContext().unregisterReceiver(broadcastReceiver);
    }
}
