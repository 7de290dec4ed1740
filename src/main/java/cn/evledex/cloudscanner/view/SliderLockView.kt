/*
 * A horizontal slide-to-unlock control: the constructor inflates its layout, and touch moves the
 * knob by changing its left margin. Each move adds the finger's horizontal delta to that margin,
 * clamps it to the track and maps it to a 0–100 progress. Progress drives the tip text colour, the
 * track colour and a cross-fade between two icons. Reaching 100 calls the registered Action, while
 * releasing earlier snaps the knob back to 0.
 */
package cn.evledex.cloudscanner.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.scanner.Action
import app.scanner.FileUtils
import cn.evledex.cloudscanner.R
import kotlin.math.roundToInt

class SliderLockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
    /**
     * These lazy lookups must first be read after initView has inflated the layout into this view,
     * because the first result is cached.
     */
    private val lazyRlSliderLayout by lazy { findViewById<RelativeLayout>(R.id.rlSliderLayout) }
    private val lazyRlSlider by lazy { findViewById<RelativeLayout>(R.id.rlSlider) }
    private val lazyTvTip by lazy { findViewById<TextView>(R.id.tvTip) }
    private val lazyIvSlider by lazy { findViewById<ImageView>(R.id.ivSlider) }
    private val lazyIvSliderLockSuccess by lazy { findViewById<ImageView>(R.id.ivSliderLockSuccess) }

    /**
     * Raw X of the last handled touch event, so that each move applies only the distance covered
     * since the previous event.
     */
    private var touchDownX = 0f
    /**
     * Current progress from 0 to 100, derived from the knob's left margin.
     */
    private var progress = 0
    private val cornerRadius = FileUtils.dpToPx(4f).toFloat()
    /**
     * Room the knob can travel along the track; 0 means it has not been computed yet and is filled
     * in on the first slideBy.
     */
    private var maxLeftMargin = 0
    private var listener: Action? = null

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.cls_widget_slider_lock_view, this, true)
        updateVisuals(progress)
        lazyRlSlider.setOnTouchListener(touchListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            v?:return true
            event?:return true
            when (event.action) {
                ACTION_DOWN -> touchDownX = event.rawX

                ACTION_UP, ACTION_CANCEL -> {
                    touchDownX = 0f
                    // A release short of 100 snaps the knob back, while at 100 it stays at the
                    // end.
                    if (this@SliderLockView.progress != 100) resetSlider()
                }

                ACTION_MOVE -> {
                    // For example, if the last X was 300 and the finger is now at 310, the margin
                    // grows by 10.
                    slideBy(event.rawX - touchDownX)
                    touchDownX = event.rawX
                }
            }
            return true
        }
    }

    init {
        initView()
    }

    // 根据手指滑动增量滑动控件
    fun slideBy(deltaX: Float) {
        // This is computed once, after layout has measured the views. For example, a 400 px track
        // with 20 px padding on each side and a 60 px knob gives 300.
        if (maxLeftMargin == 0) {
            maxLeftMargin =
                lazyRlSliderLayout.measuredWidth - lazyRlSliderLayout.paddingLeft - lazyRlSliderLayout.paddingRight - lazyRlSlider.measuredWidth
        }
        val params = lazyRlSlider.layoutParams as RelativeLayout.LayoutParams
        val newMargin = params.leftMargin + deltaX.toInt()
        val clampedMargin = when {
            newMargin < 0 -> 0
            newMargin > maxLeftMargin -> maxLeftMargin
            else -> newMargin
        }
        params.leftMargin = clampedMargin
        lazyRlSlider.layoutParams = params
        // For example, a margin of 150 out of 300 gives 50; any ratio of 99.5 or more rounds to
        // 100.
        val newProgress = (clampedMargin.toFloat() / maxLeftMargin * 100).roundToInt()
        // Work happens only when progress changes, so holding at the end fires the action once,
        // and leaving the end and reaching it again fires it again.
        if (newProgress != progress) {
            progress = newProgress
            if (progress == 100) listener?.execute()
            updateVisuals(progress)
        }
    }

    fun updateVisuals(progress: Int) {
        // Each grey channel of the tip goes from 0x66 to 0xFF; at progress 50 it is 102 + 76.5,
        // truncated to 178.
        val progressFraction = progress.toFloat() / 100
        val tipTextColor = Color.rgb((0x66 + (0x99 * progressFraction)).toInt(), (0x66
                + (0x99 * progressFraction)).toInt(), (0x66 + (0x99 * progressFraction)).toInt())
        lazyTvTip.setTextColor(tipTextColor)
        // A fresh drawable is built on each update, with the same radius for both axes of all four
        // corners.
        val layoutBackground: Drawable = GradientDrawable().apply {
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
            // Each channel starts at 0xE4 and falls by a different amount, ending at 0x7B, 0xC0
            // and 0x4C at 100.
            val redToGreenColor =
                Color.rgb(0xE4 - (0x69 * progressFraction).toInt(), 0xE4 - (0x24 * progressFraction).toInt(), 0xE4 - (0x98 * progressFraction).toInt())
            setColor(redToGreenColor)
        }
        lazyRlSliderLayout.background = layoutBackground

        lazyIvSlider.alpha = 1 - progressFraction
        lazyIvSliderLockSuccess.alpha = progressFraction
    }

    /**
     * Unlike slideBy, this never calls the listener.
     */
    fun resetSlider() {
        progress = 0
        updateVisuals(progress)
        val params = lazyRlSlider.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = 0
        lazyRlSlider.layoutParams = params
    }

    fun setOnSliderLockListener(action: Action?) {
        this.listener = action
    }
}
