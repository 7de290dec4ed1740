/*
 * Carries one person's details and paragraphs, plus mutable clip fields.
 */
package com.evledex.asrsdk.bean.ast

data class ReceivePeople(
    val staffCode: String,
    val userName: String,
    val deptName: String,
    val doneTime: String,
    val paragraph: List<ParagraphBean>,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore these four fields.
     */
    var startTime: Int = 0
    var stopTime: Int = 0
    var cutFilePath = ""
    var cutFileName = ""

}
