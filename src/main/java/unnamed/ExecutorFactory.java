package unnamed;

import java.util.concurrent.Executors;

/**
 * Supplies the single-thread executor held by executor$delegate.
 */
public final class ExecutorFactory extends pf2 implements he2 {
    public static final ExecutorFactory INSTANCE = new ExecutorFactory();

    public ExecutorFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Executors.newSingleThreadExecutor();
    }
}
