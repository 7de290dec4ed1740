/*
 * Immutable pair of a non-null name and an int code. A null name fails the Kotlin null check in
 * the constructor.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class NamedCode {
    public final String name;
    public final int code;

    public NamedCode(String name, int code) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.code = code;
    }
}
