/*
 * Shows short toasts through the application context, so an instance never holds on to an
 * Activity. getInstance builds a fresh instance on every call instead of sharing one.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message as a toast.
 */
public class MessageToaster {
    private final Context context;

    private MessageToaster(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MessageToaster getInstance(Context context) {
        return new MessageToaster(context);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void show(int resId) {
        showToast(context.getString(resId));
    }
}
