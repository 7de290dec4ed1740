package app.scanner

import android.content.Context
import io.reactivex.functions.Function

/**
 * Off the main thread, readies the image engine for the crop screen; true when it is usable.
 */
class AiCropMapper(private val context: Context) : Function<String, Boolean> {
    override fun apply(t: String): Boolean {
        ScannerSdkHelper.getInstance(context)
        return ScannerSdkHelper.initCode == 0
    }
}
