package unnamed;

/**
 * Default live-sync prepare callback; it does nothing.
 */
public final class NoOpPrepareCallback extends pf2 implements he2 {
    public static final NoOpPrepareCallback INSTANCE = new NoOpPrepareCallback();

    public NoOpPrepareCallback() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return cc2.a;
    }
}
