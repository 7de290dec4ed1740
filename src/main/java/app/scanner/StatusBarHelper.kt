/*
 * Reads the system status bar height once under a class-wide lock and keeps it in statusBarHeight
 * for later calls.
 */
package app.scanner

import android.content.Context

/**
 * The status bar height, read once from the system dimension "status_bar_height".
 */
object StatusBarHelper {
    var statusBarHeight = 0
    var statusBarHeightLoaded = false

    fun getStatusBarHeight(context: Context): Int {
        synchronized(StatusBarHelper::class.java) {
            if (!statusBarHeightLoaded) {
                val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                // The loaded flag is set only when the id is found; otherwise 0 is returned and
                // the next call looks again.
                if (identifier > 0) {
                    statusBarHeight = context.resources.getDimensionPixelSize(identifier)
                    statusBarHeightLoaded = true
                }
            }
            return statusBarHeight
        }
    }
}
