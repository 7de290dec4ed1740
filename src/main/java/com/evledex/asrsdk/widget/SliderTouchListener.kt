/*
 * Turns drag gestures on the slider handle into SliderLockView.moveBy calls, passing the change in
 * rawX since the previous event, which it keeps in lockView.lastX. ACTION_DOWN only records the
 * starting position. ACTION_UP and ACTION_CANCEL clear lastX and call release. Every path returns
 * true, so the handle consumes the whole gesture.
 */
package com.evledex.asrsdk.widget

import android.view.MotionEvent
import android.view.View

class SliderTouchListener(private val lockView:SliderLockView) : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if(v == null){
            return true
        }
        if(event == null){
            return true
        }
        when(event.action){
            MotionEvent.ACTION_DOWN -> {}
            MotionEvent.ACTION_MOVE -> {
                lockView.moveBy(event.rawX - lockView.lastX)
            }
            MotionEvent.ACTION_UP -> {
                lockView.lastX = 0f
                lockView.release()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                lockView.lastX = 0f
                lockView.release()
                return true
            }
            else -> return true
        }
        lockView.lastX = event.rawX
        return true
    }
}
