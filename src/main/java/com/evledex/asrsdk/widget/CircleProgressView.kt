/*
 * Draws a circular progress indicator. While in progress it shows a gray full ring, a blue arc
 * sweeping clockwise from the top, and a centered percentage with a fixed description line below
 * it. In the success or failed state it draws only the matching bitmap, scaled to the view's
 * bounds. Callers change state with setProgress, reset, showSuccess and showFailed; each stores
 * the new values and calls invalidate, so onDraw repaints from those fields.
 */
package com.evledex.asrsdk.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import com.evledex.asrsdk.R
import unnamed.DensityUtil

class CircleProgressView(ctx: Context, attributes: AttributeSet) :
    View(ctx, attributes) {

    private val progressAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                setProgress(it.animatedFraction)
            }
            duration = 10000
        }
    }

    /**
     * onDraw reads this as a percentage on a 0 to 100 scale, where 100 fills the ring.
     */
    private var progress: Float = 0f
    // 0 = in progress, 1 = success, 2 = failed
    private var state = 0
    private val strokeWidth = DensityUtil.dpToPx(8f)
    /**
     * Inset by the stroke width on every side so the whole stroke stays inside the view. It is
     * built on first use in onDraw from the size at that moment and kept afterwards.
     */
    private val arcRect by lazy {
        RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
    }
    private val bitmapRect by lazy {
        RectF(0f, 0f, width.toFloat(), height.toFloat())
    }

    fun setProgress(progress: Float) {
        state = 0
        this.progress = progress
        invalidate()
    }

    fun reset(){
        progress = 0f
        state = 0
        invalidate()
    }

    fun showSuccess() {
        progress = 100f
        state = 1
        invalidate()
    }


    fun showFailed(){
        state = 2
        invalidate()
    }

    private val bluePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#467BFF")
            textSize = DensityUtil.dpToPx(20f)
            style = Paint.Style.STROKE
            strokeWidth = this@CircleProgressView.strokeWidth
        }
    }
    private val grayPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#EEEFF3")
            textSize = 20f
            style = Paint.Style.STROKE
            strokeWidth = this@CircleProgressView.strokeWidth
        }
    }

    private val percentPaint by lazy(PercentPaintFactory)
    private val descPaint by lazy(DescPaintFactory)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (state == 1) {
            val bitmap = (resources.getDrawable(R.mipmap.ast_dispatch_success) as BitmapDrawable).bitmap
            canvas?.drawBitmap(bitmap, null, bitmapRect, null)
            return
        }
        if(state == 2){
            val bitmap = (resources.getDrawable(R.mipmap.ast_dispatch_failed) as BitmapDrawable).bitmap
            canvas?.drawBitmap(bitmap, null, bitmapRect, null)
            return
        }
        // Degrees of arc for the current percentage, drawn clockwise from -90, which is the top.
        // For example, progress 25 gives 90 degrees.
        val sweepAngle = progress / 100f * 360f
        val percent = "${progress.toInt()}%"
        val percentHeight = percentPaint.fontMetrics.run {
            bottom - top
        }
        val descHeight = descPaint.fontMetrics.run {
            bottom - top
        }
        val contentHeight = percentHeight + descHeight
        val cx = width / 2f
        // Centers the two text lines as one block. fontMetrics.top is negative, so subtracting it
        // moves from the block's top edge down to the first baseline.
        val firstTextY = (height - contentHeight) / 2f - percentPaint.fontMetrics.top
        val secondTextY = firstTextY + percentHeight
        canvas?.drawText(percent, cx, firstTextY, percentPaint)
        canvas?.drawText("分派中...", cx, secondTextY, descPaint)
        canvas?.drawArc(arcRect, 0f, 360f, false, grayPaint)
        canvas?.drawArc(arcRect, -90f, sweepAngle, false, bluePaint)
    }

}
