package unnamed;

public final class NoOpRecordSuccess extends pf2 implements he2 {
    public static final NoOpRecordSuccess INSTANCE = new NoOpRecordSuccess();

    public NoOpRecordSuccess() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return cc2.a;
    }
}
