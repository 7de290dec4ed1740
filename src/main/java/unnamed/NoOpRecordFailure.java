/*
 * Behaves like NoOpFailureCallback: it checks that the String argument is non-null, then discards
 * it and returns Unit from a shared INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpRecordFailure extends Lambda implements Function1 {
    public static final NoOpRecordFailure INSTANCE = new NoOpRecordFailure();

    public NoOpRecordFailure() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((String) obj, "it");
        return Unit.INSTANCE;
    }
}
