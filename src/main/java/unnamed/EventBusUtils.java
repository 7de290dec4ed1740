/*
 * Static wrappers around the default greenrobot EventBus that catch any Exception, so registering,
 * unregistering or posting never throws to the caller; only post prints the stack trace.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtils {

    public static void register(Object subscriber) {
        try {
            EventBus.getDefault().register(subscriber);
        } catch (Exception e) {
        }
    }

    public static void unregister(Object subscriber) {
        try {
            EventBus.getDefault().unregister(subscriber);
        } catch (Exception e) {
        }
    }

    public static void post(Object event) {
        try {
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
