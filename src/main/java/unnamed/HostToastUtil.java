package unnamed;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

/**
 * Toasts of the host app, shown with the application's context.
 */
public class HostToastUtil {
    private static final HostToastUtil instance = new HostToastUtil();

    public static HostToastUtil getInstance() {
        return instance;
    }

    public void show(String message) {
        MessageToaster.getInstance(MyApplication.appContext).showToast(message);
    }
}
