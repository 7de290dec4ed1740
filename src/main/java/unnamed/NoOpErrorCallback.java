/*
 * A Disposable callback that throws on null and otherwise does nothing, returning Unit from a
 * shared INSTANCE.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpErrorCallback extends Lambda implements Function1 {
    public static final NoOpErrorCallback INSTANCE = new NoOpErrorCallback();

    public NoOpErrorCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast runs before the check, so an argument that is not a Disposable fails with
        // ClassCastException.
        Intrinsics.checkNotNullParameter((Disposable) obj, "it");
        return Unit.INSTANCE;
    }
}
