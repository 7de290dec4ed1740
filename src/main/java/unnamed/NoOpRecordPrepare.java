package unnamed;

public final class NoOpRecordPrepare extends pf2 implements he2 {
    public static final NoOpRecordPrepare INSTANCE = new NoOpRecordPrepare();

    public NoOpRecordPrepare() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return cc2.a;
    }
}
