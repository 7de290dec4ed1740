/*
 * Serializable record of one AI analysis result: an id with docx, pdf and text strings.
 */
package app.scanner

import java.io.Serializable

data class AIAnalyseResultEntity (

    val id: String,
    val docx: String,
    val pdf: String,
    val text: String

) : Serializable{
    companion object {
        private const val serialVersionUID = -9094422664753728643L
    }
}
