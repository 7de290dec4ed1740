/*
 * Shared zero-argument callback that does nothing and returns Unit, for a success slot where the
 * caller has no follow-up work.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpRecordSuccess extends Lambda implements Function0 {
    public static final NoOpRecordSuccess INSTANCE = new NoOpRecordSuccess();

    public NoOpRecordSuccess() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
