/*
 * Implements a slide-to-unlock control: dragging a handle along a track moves its left margin, and
 * that position maps to a progress value from 0 to 100. SliderTouchListener feeds horizontal
 * deltas into moveBy, and release either snaps the handle back or leaves it at the end. Each
 * progress change runs updateProgress, which recolors the track, lightens the tip text and
 * cross-fades the slider and success icons. Reaching 100 notifies the registered
 * SliderLockListener.
 */
package com.evledex.asrsdk.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.evledex.asrsdk.R
import kotlin.math.roundToInt
import unnamed.DensityUtil
import unnamed.SliderLockListener

class SliderLockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var listener: SliderLockListener? = null
    /**
     * Previous raw touch X; SliderTouchListener writes and resets it to compute drag deltas.
     */
    var lastX: Float = 0f

    private val sliderLayoutView by lazy(SliderLayoutLookup(this))
    private val sliderView by lazy(SliderLookup(this))
    private val tipView by lazy(TipLookup(this))
    private val sliderIcon by lazy(SliderIconLookup(this))
    private val successIcon by lazy(SuccessIconLookup(this))
    private val cornerRadius = DensityUtil.dpToPx(4f)

    private var progress = 0
    private val touchListener = SliderTouchListener(this)
    private var maxSlideDistance = 0

    init {
        // Inflation must come first because the lazy lookups below call findViewById on this view.
        // The initial updateProgress(0) then paints the starting colors.
        LayoutInflater.from(context).inflate(R.layout.asr_widget_slider_lock_view, this, true)
        updateProgress(progress)
        sliderView.setOnTouchListener(touchListener)
    }

    fun moveBy(distance: Float) {
        // Measured once, on the first drag, after the track has been laid out: track width minus
        // its horizontal padding minus the handle width.
        if (maxSlideDistance == 0) {
            maxSlideDistance =
                sliderLayoutView.measuredWidth - sliderLayoutView.paddingLeft - sliderLayoutView.paddingRight - sliderView.measuredWidth
        }
        val params = sliderView.layoutParams as LayoutParams
        var newMarginLeft = (params.leftMargin + distance.toInt())
        newMarginLeft = when {
            newMarginLeft < 0 -> 0
            newMarginLeft > maxSlideDistance -> maxSlideDistance
            else -> newMarginLeft
        }
        params.leftMargin = newMarginLeft
        sliderView.layoutParams = params
        // For example, a margin of 150 on a 300 pixel range gives 50.
        val newProgress = (newMarginLeft.toFloat() / maxSlideDistance * 100f).roundToInt()

        // Work runs only when progress changes, so onSliderUnlocked fires once per arrival at 100
        // rather than on every move event there.
        if (newProgress != progress) {
            progress = newProgress
            if(progress == 100){
                listener?.onSliderUnlocked()
            }
            updateProgress(progress)
        }

    }

    fun release() {
        // Letting go short of the end snaps the handle back to the start; at 100 it stays
        // unlocked.
        if (progress != 100) {
            reset()
        }
    }

    fun reset() {
        progress = 0
        updateProgress(progress)
        val params = sliderView.layoutParams as LayoutParams
        params.leftMargin = 0
        sliderView.layoutParams = params
    }

    fun updateBackground(progress: Int) {
        val percent = progress / 100f
        // Fades from #E4E4E4 to #7BC04C as progress goes from 0 to 100
        val redStep = (percent * 105f).toInt()
        val greenStep = (percent * 36f).toInt()
        val blueStep = (percent * 152f).toInt()

        sliderLayoutView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE

            cornerRadii = floatArrayOf(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            )
            setColor(Color.rgb(0xE4 - redStep, 0xE4 - greenStep, 0xE4 - blueStep))
        }
    }

    fun updateIconAlpha(progress: Int) {
        val alpha = progress / 100f
        sliderIcon.alpha = 1f - alpha
        successIcon.alpha = alpha
    }

    fun updateTipColor(progress: Int) {
        // Lightens the tip from 0x66 gray at progress 0 to 0xFF at progress 100, since 0x66 plus
        // 153 is 0xFF.
        val grayStep = (progress / 100f * 153f).toInt()
        tipView.setTextColor(Color.rgb(0x66 + grayStep, 0x66 + grayStep, 0x66 + grayStep))
    }

    fun updateProgress(progress: Int) {
        updateTipColor(progress)
        updateBackground(progress)
        updateIconAlpha(progress)
    }

    fun setOnSliderLockListener(listener: SliderLockListener?) {
        this.listener = listener
    }

}
