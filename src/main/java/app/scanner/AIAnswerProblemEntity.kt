/*
 * Holds a mutable list of problem strings.
 */
package app.scanner

data class AIAnswerProblemEntity (
    val problem: MutableList<String>
)
