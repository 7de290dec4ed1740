package unnamed;

/**
 * Default live-sync error callback, passed in as subscribe.
 */
public final class NoOpErrorCallback extends pf2 implements se2 {
    public static final NoOpErrorCallback INSTANCE = new NoOpErrorCallback();

    public NoOpErrorCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        of2.e((l72) obj, "it");
        return cc2.a;
    }
}
