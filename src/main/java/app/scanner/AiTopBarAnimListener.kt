/*
 * Moves the analysis activity's pager up by each animated value; a value of 40 sets translationY
 * to -40.
 */
package app.scanner

import android.animation.ValueAnimator

import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity

class AiTopBarAnimListener(val activity: AIAnalyseActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        activity.viewPager.translationY = -(animation!!.animatedValue as Float)
    }
}
