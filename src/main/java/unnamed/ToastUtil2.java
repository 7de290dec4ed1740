package unnamed;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

/**
 * Toasts of the host app, shown with the application's context.
 */
public class ToastUtil2 {
    private static final ToastUtil2 instance = new ToastUtil2();

    public static ToastUtil2 getInstance() {
        return instance;
    }

    public void show(String message) {
        MessageToaster.getInstance(MyApplication.appContext).showToast(message);
    }
}
