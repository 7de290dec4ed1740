package unnamed;

import android.support.annotation.Nullable;

public final class AlertCallback extends ResultCallback2 {

    @Nullable
    public final NoArgFunction<EmptyResult> callback;

    public AlertCallback() {
        super();
        this.callback = null;
    }

    @Override
    public final void onResult(@Nullable final Object b) {
        // Only Boolean.TRUE counts as shown; null or any other object gives false.
        AppConfig3.alertShown = Boolean.TRUE.equals(b);
        NoArgFunction<EmptyResult> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public final void onError(@Nullable final String s) {
        ToastHelper.showWithGravity(String.valueOf(s), 17);
        // After an error the message is toasted and the alert is still treated as shown.
        AppConfig3.alertShown = true;
        NoArgFunction<EmptyResult> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
