/*
 * Serializable tag with an id, a display name and a mutable selection flag.
 */
package app.scanner

import java.io.Serializable

data class AiAnalyseAppraiseTagEntity(val id: String, val typeName: String) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -7886930306395093866
    }
    /**
     * Declared in the body, so equals, hashCode and toString ignore it.
     */
    var select: Boolean = false
    override fun toString(): String {
        return "AIAnalyseAppraiseTagEntity(id=$id, typeName=$typeName)"
    }
}
