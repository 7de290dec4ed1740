/*
 * Holds a single answer string, which may be null.
 */
package app.scanner

data class AIAnswerEntity (
        val answer: String?
)
