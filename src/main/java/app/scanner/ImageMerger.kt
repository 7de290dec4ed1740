/*
 * Runs a merge synchronously on the calling thread and reports through Callback: the start, each
 * image drawn, optional compression, then either the written path or an error message. Sizes are
 * read in a bounds-only pass before any pixels are decoded.
 */
package app.scanner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import java.io.File
import java.io.FileOutputStream

/**
 * Merges images top to bottom into one long JPEG. Every image is scaled to the width of the widest;
 * a result above MAX_PIXELS is scaled down as a whole (reported by onCompressing first).
 */
object ImageMerger {

    interface Callback {
        fun onMergeStart()

        fun onMergeProgress(index: Int, filePath: String)

        fun onCompressing()

        fun onMergeDone(outPath: String)

        fun onMergeError(msg: String)
    }

    private const val MAX_PIXELS = 40_000_000L

    fun merge(files: List<String>?, outPath: String, callback: Callback) {
        callback.onMergeStart()
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; a null list
        // acts as empty.
        val sizes = files.orEmpty().map { path ->
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            path to options
        }.filter { it.second.outWidth > 0 && it.second.outHeight > 0 }
        if (sizes.isEmpty()) {
            callback.onMergeError("没有可合并的图片")
            return
        }
        var width = sizes.maxOf { it.second.outWidth }
        // Each height is scaled to the common width: 1000x2000 and 500x500 give width 1000 and
        // height 2000 + 1000 = 3000.
        var height = sizes.sumOf { it.second.outHeight.toLong() * width / it.second.outWidth }
        if (width * height > MAX_PIXELS) {
            callback.onCompressing()
            // The square root keeps the aspect ratio: 4000x20000 is 80M pixels, the scale is √0.5,
            // the width becomes 2828 and the height is recomputed per image.
            val scale = Math.sqrt(MAX_PIXELS.toDouble() / (width * height))
            width = (width * scale).toInt()
            height = sizes.sumOf { it.second.outHeight.toLong() * width / it.second.outWidth }
        }
        try {
            val merged = Bitmap.createBitmap(width, height.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(merged)
            canvas.drawColor(Color.WHITE)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            var top = 0
            sizes.forEachIndexed { index, (path, options) ->
                callback.onMergeProgress(index, path)
                val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply {
                    // The integer ratio of source width to target width decodes fewer pixels; for
                    // example, 4000 into 1000 gives 4, and narrower images use 1.
                    inSampleSize = Math.max(1, options.outWidth / width)
                })
                // Uses the same formula as the total height, so the strips stack to fill the
                // canvas exactly.
                val bottom = top + (options.outHeight.toLong() * width / options.outWidth).toInt()
                canvas.drawBitmap(bitmap, null, Rect(0, top, width, bottom), paint)
                bitmap.recycle()
                top = bottom
            }
            File(outPath).parentFile?.mkdirs()
            FileOutputStream(outPath).use { merged.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            merged.recycle()
            callback.onMergeDone(outPath)
        } catch (e: Throwable) {
            callback.onMergeError("合并长图失败")
        }
    }
}
