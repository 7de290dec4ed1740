/*
 * Moves an ImageClipLayer's rectangle step by step. Each frame turns the animator's 0 to 100
 * integer into a fraction and blends x, y, width and height from the FloatRef values toward the
 * fixed start values.
 */
package app.scanner

import android.animation.ValueAnimator

import cn.evledex.cloudscanner.homepage.edit.layer.ImageClipLayer

import kotlin.jvm.internal.Ref

class ClipAnimatorListener(val layer: ImageClipLayer,
                           val startX: Float, val startXRef: Ref.FloatRef,
                           val startY: Float, val startYRef: Ref.FloatRef,
                           val startWidth: Float, val startWidthRef: Ref.FloatRef,
                           val startHeight: Float, val startHeightRef: Ref.FloatRef
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast requires an int animator. Example: a ref x of 10, startX 50 and value 25 give
        // 10 + 40 × 0.25 = 20; the refs are read fresh each frame.
        val percent = (animation.animatedValue as Int) / 100f
        layer.setRect(
                startXRef.element + (startX - startXRef.element) * percent,
                startYRef.element + (startY - startYRef.element) * percent,
                startWidthRef.element + (startWidth - startWidthRef.element) * percent,
                startHeightRef.element + (startHeight - startHeightRef.element) * percent
        )
    }
}
