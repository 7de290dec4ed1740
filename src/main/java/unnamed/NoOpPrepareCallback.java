/*
 * A zero-argument callback that does nothing and returns Unit; its shared INSTANCE fills any slot
 * that needs no action.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpPrepareCallback extends Lambda implements Function0 {
    public static final NoOpPrepareCallback INSTANCE = new NoOpPrepareCallback();

    public NoOpPrepareCallback() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
