/*
 * A String callback that throws on a null reason and otherwise ignores it, returning Unit from a
 * shared INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpFailureCallback extends Lambda implements Function1 {
    public static final NoOpFailureCallback INSTANCE = new NoOpFailureCallback();

    public NoOpFailureCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast comes first, so an argument that is not a String fails there.
        Intrinsics.checkNotNullParameter((String) obj, "it");
        return Unit.INSTANCE;
    }
}
