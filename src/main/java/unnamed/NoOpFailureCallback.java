package unnamed;

/**
 * Default live-sync failure callback; it takes the message and does nothing.
 */
public final class NoOpFailureCallback extends pf2 implements se2 {
    public static final NoOpFailureCallback INSTANCE = new NoOpFailureCallback();

    public NoOpFailureCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        of2.e((String) obj, "it");
        return cc2.a;
    }
}
