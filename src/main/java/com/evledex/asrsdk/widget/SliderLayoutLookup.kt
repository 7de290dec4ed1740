/*
 * Finds the rlSliderLayout track inside a SliderLockView. It runs lazily, so only after the view's
 * layout is inflated.
 */
package com.evledex.asrsdk.widget

import android.widget.RelativeLayout
import com.evledex.asrsdk.R

class SliderLayoutLookup(private val lockView: SliderLockView) : () -> RelativeLayout {
    override fun invoke(): RelativeLayout {
        return lockView.findViewById<RelativeLayout>(R.id.rlSliderLayout)
    }
}
