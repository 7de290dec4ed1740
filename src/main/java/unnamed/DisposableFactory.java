/*
 * Zero-argument Kotlin function object: each invocation returns a new, empty CompositeDisposable,
 * and the shared INSTANCE serves as the factory for a lazy property.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import io.reactivex.disposables.CompositeDisposable;

public final class DisposableFactory extends Lambda implements Function0 {

    public static final DisposableFactory INSTANCE = new DisposableFactory();

    @Override
    public final Object invoke() {
        return new CompositeDisposable();
    }

    public DisposableFactory() {
        super(0);
    }
}
