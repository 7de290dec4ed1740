/*
 * Serializable value for one appraisal request: the analysis id, the chosen comment type ids, a
 * summary, an optional front task id, and integer type and source codes.
 */
package app.scanner

import java.io.Serializable

data class AiAnalyseAppraiseRequestEntity(
    val frontTaskId: String?,
    val aiAnalysisId: Long,
    val aiAnalysisCommentTypeIds: MutableList<String>,
    val type: Int,
    val summary: String,
    val source: Int,
) : Serializable {
    companion object {
        /**
         * A fixed value keeps Java serialization matching this class's stream form.
         */
        private const val serialVersionUID: Long = 4728456706536238359
    }
    override fun toString(): String {
        return "AIAnalyseAppraiseRequestEntity(frontTaskId=$frontTaskId, aiAnalysisId=$aiAnalysisId, aiAnalysisCommentTypeIds=$aiAnalysisCommentTypeIds, type=$type, summary=$summary, source=$source)"
    }
}
