package unnamed;

public final class CompositeDisposableFactory extends LambdaBase implements NullaryFunction {
    public static final CompositeDisposableFactory instance = new CompositeDisposableFactory();

    public CompositeDisposableFactory() {
        super(0);
    }

    /**
     * Supplies the DisposableSet held lazily in ContactSelectView.disposables.
     */
    @Override
    public final Object invoke() {
        return new DisposableSet();
    }
}
