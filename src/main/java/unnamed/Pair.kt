/*
 * Serializable two-value holder whose toString prints "(first, second)", e.g. "(1, x)";
 * serializing it also requires both values to be serializable.
 */
package unnamed

import java.io.Serializable

data class Pair<A, B>(
    val first: A,
    val second: B
) : Serializable {
    override fun toString(): String = "($first, $second)"
}
