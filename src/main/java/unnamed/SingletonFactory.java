package unnamed;

/**
 * Supplies the instance held by VoiceSyncManager.instanceLazy.
 */
public final class SingletonFactory extends pf2 implements he2 {
    public static final SingletonFactory INSTANCE = new SingletonFactory();

    public SingletonFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new VoiceSyncManager((byte) 0);
    }
}
