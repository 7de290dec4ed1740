/*
 * A zero-argument Kotlin function object that returns a new VoiceSyncManager, built with a zero
 * byte argument, on every invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SingletonFactory extends Lambda implements Function0 {
    public static final SingletonFactory INSTANCE = new SingletonFactory();

    public SingletonFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new VoiceSyncManager((byte) 0);
    }
}
