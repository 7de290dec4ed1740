/*
 * Kotlin no-argument function whose invoke creates a FileUploadManager; FileUploadManager uses its
 * shared instance to build the lazy singleton.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda implements Function0 {
    public static final InstanceFactory instance = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new FileUploadManager((byte) 0);
    }
}
