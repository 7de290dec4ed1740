/*
 * Forwards connectivity broadcasts to an optional listener as one flag: true when the
 * "noConnectivity" extra reports no network, false when that extra is absent or false.
 */
package ixbevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DataCallback;

public final class NetworkReceiver extends BroadcastReceiver {
  public DataCallback<Boolean> networkListener;
  @Override
  public final void onReceive(Context context, Intent intent) {
    boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
    DataCallback<Boolean> listener = networkListener;
    if (listener != null) {
      listener.accept(Boolean.valueOf(noConnectivity));
    }
  }
}
