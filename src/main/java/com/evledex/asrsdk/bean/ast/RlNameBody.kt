/*
 * Pairs an rl value with a name that can be reassigned.
 */
package com.evledex.asrsdk.bean.ast

data class RlNameBody(
    val rl:String,
    var name:String
)
