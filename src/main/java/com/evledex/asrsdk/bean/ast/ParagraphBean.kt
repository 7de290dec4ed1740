package com.evledex.asrsdk.bean.ast

/**
 * One paragraph handed to a colleague in a dispatch: its length, cut file, one-based index,
 * play range and words.
 */
data class ParagraphBean(
    val duration: Int,
    val cutFilePath: String,
    val cutFileName: String,
    val index: Int,
    val startTime: Int,
    val stopTime: Int,
    val wordList: List<ResultVoice.ResultDtoListBean>,
) {
    /** File ids that the upload gives the source audio and the converted (wave) file. */
    var mdcId: String = ""
    var waveFileId: String = ""
}
