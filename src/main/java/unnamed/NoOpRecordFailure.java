package unnamed;

public final class NoOpRecordFailure extends pf2 implements se2 {
    public static final NoOpRecordFailure INSTANCE = new NoOpRecordFailure();

    public NoOpRecordFailure() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        of2.e((String) obj, "it");
        return cc2.a;
    }
}
