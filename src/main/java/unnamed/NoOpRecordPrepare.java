/*
 * A zero-argument callback with no effect, returning Unit; it behaves the same as
 * NoOpPrepareCallback and is shared through INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpRecordPrepare extends Lambda implements Function0 {
    public static final NoOpRecordPrepare INSTANCE = new NoOpRecordPrepare();

    public NoOpRecordPrepare() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
