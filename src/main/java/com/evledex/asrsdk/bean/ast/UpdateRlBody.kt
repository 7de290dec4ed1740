/*
 * Sends rl-name pairs for one source, named by id and numeric type.
 */
package com.evledex.asrsdk.bean.ast

data class UpdateRlBody(
    val sourceId: String,
    val sourceType:Int,
    val rlVo: List<RlNameBody>,
)
