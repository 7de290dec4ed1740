package unnamed;

/**
 * register and unregister discard any exception without output. post prints the stack trace but
 * never rethrows.
 */
public final class EventBusUtils {

    public static void register(Object obj) {
        try {
            ak2.c().q(obj);
        } catch (Exception e) {
        }
    }

    public static void unregister(Object obj) {
        try {
            ak2.c().s(obj);
        } catch (Exception e) {
        }
    }

    public static void post(Object obj) {
        try {
            ak2.c().m(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
