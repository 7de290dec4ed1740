/*
 * A zero-argument Kotlin function object; each invoke on the shared INSTANCE calls
 * ApiClient.getApi() and returns its result unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApiServiceFactory extends Lambda implements Function0 {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    public ApiServiceFactory() {
        // The 0 passed up is the arity that Kotlin's Lambda base records.
        super(0);
    }

    @Override
    public final Object invoke() {
        return ApiClient.getApi();
    }
}
