/*
 * Creates a new RxJava CompositeDisposable each time it is invoked, as a shared zero-argument
 * Kotlin Lambda singleton, so ContactSelectView can build its disposable container lazily on first
 * use rather than at construction.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import io.reactivex.disposables.CompositeDisposable;

public final class CompositeDisposableFactory extends Lambda implements Function0 {
    public static final CompositeDisposableFactory instance = new CompositeDisposableFactory();

    public CompositeDisposableFactory() {
        super(0);
    }

    /**
     * Supplies the CompositeDisposable held lazily in ContactSelectView.disposables.
     */
    @Override
    public final Object invoke() {
        return new CompositeDisposable();
    }
}
