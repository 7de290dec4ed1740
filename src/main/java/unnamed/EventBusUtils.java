package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * register and unregister discard any exception without output. post prints the stack trace but
 * never rethrows.
 */
public final class EventBusUtils {

    public static void register(Object obj) {
        try {
            EventBus.getDefault().register(obj);
        } catch (Exception e) {
        }
    }

    public static void unregister(Object obj) {
        try {
            EventBus.getDefault().unregister(obj);
        } catch (Exception e) {
        }
    }

    public static void post(Object obj) {
        try {
            EventBus.getDefault().post(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
