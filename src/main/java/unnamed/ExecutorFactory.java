/*
 * A zero-argument Kotlin function object whose shared INSTANCE creates a new single-thread
 * executor on every invoke; callers that want one shared executor must keep the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.Executors;

public final class ExecutorFactory extends Lambda implements Function0 {
    public static final ExecutorFactory INSTANCE = new ExecutorFactory();

    public ExecutorFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Executors.newSingleThreadExecutor();
    }
}
