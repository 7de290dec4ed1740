/*
 * Builds the centered, fake-bold 28dp dark paint that CircleProgressView uses for the percentage
 * text. Its font metrics also drive the vertical text layout.
 */
package com.evledex.asrsdk.widget

import android.graphics.Color
import android.graphics.Paint
import unnamed.DensityUtil

object PercentPaintFactory : () -> Paint {
    override fun invoke(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = DensityUtil.dpToPx(28f)
        style = Paint.Style.FILL_AND_STROKE
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
}
