/*
 * Finds the slider's ivSlider image inside a SliderLockView and serves as a lazy initializer once
 * the layout is inflated.
 */
package com.evledex.asrsdk.widget

import android.widget.ImageView
import com.evledex.asrsdk.R

class SliderIconLookup(private val lockView: SliderLockView) : () -> ImageView {
    override fun invoke(): ImageView {
        return lockView.findViewById<ImageView>(R.id.ivSlider)
    }
}
