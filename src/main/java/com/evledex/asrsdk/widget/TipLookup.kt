/*
 * Finds the tvTip text inside a SliderLockView, as its lazy initializer.
 */
package com.evledex.asrsdk.widget

import android.widget.TextView
import com.evledex.asrsdk.R

class TipLookup(private val lockView: SliderLockView) : () -> TextView {
    override fun invoke(): TextView {
        return lockView.findViewById<TextView>(R.id.tvTip)
    }
}
