/*
 * Stateless zero-argument callback that returns Unit and has no side effects, so one INSTANCE is
 * reused wherever a success action is optional.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpSuccessCallback extends Lambda implements Function0 {
    public static final NoOpSuccessCallback INSTANCE = new NoOpSuccessCallback();

    public NoOpSuccessCallback() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
