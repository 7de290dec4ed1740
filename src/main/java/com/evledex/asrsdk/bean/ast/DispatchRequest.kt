package com.evledex.asrsdk.bean.ast

/**
 * A proofreading dispatch as sent to the server: whether colleagues are alerted by shake and by
 * email, the record, and the people with paragraphs to check (detals) or without (notEdit).
 */
data class DispatchRequest(
    val shake: Int,
    val email: Int,
    val recordId: String?,
    val sourceDataType: Int,
    val detals: List<ReceivePeople>,
    val notEdit: List<ReceivePeople>,
)
