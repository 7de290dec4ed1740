/*
 * Builds the centered 14dp dark paint that CircleProgressView uses for the description line under
 * the percentage. The view creates it lazily on first draw.
 */
package com.evledex.asrsdk.widget

import android.graphics.Color
import android.graphics.Paint
import unnamed.DensityUtil

object DescPaintFactory : () -> Paint {
    override fun invoke(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = DensityUtil.dpToPx(14f)
        style = Paint.Style.FILL_AND_STROKE
        textAlign = Paint.Align.CENTER
    }
}
