/*
 * Stores whether the alert was shown in AppConfig3.alertShown, then runs the optional callback. A
 * result equal to Boolean.TRUE sets the flag true and anything else, null included, sets it false.
 * An error toasts its message centred and also sets the flag true.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.view.Gravity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AlertCallback extends ResultCallback2 {

    @Nullable
    public final Function0<Unit> callback;

    public AlertCallback() {
        super();
        this.callback = null;
    }

    @Override
    public final void onResult(@Nullable final Object result) {
        AppConfig3.alertShown = Boolean.TRUE.equals(result);
        Function0<Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public final void onError(@Nullable final String message) {
        ToastUtil.show(String.valueOf(message), Gravity.CENTER);
        AppConfig3.alertShown = true;
        Function0<Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
