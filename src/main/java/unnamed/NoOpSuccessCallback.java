package unnamed;

/**
 * Default live-sync success callback; it does nothing.
 */
public final class NoOpSuccessCallback extends pf2 implements he2 {
    public static final NoOpSuccessCallback INSTANCE = new NoOpSuccessCallback();

    public NoOpSuccessCallback() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return cc2.a;
    }
}
