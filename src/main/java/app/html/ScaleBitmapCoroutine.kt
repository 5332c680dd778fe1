/*
 * Resizes a bitmap to the getter's text width, keeping its aspect ratio and using bilinear
 * filtering.
 */
package app.html

import android.graphics.Bitmap
import kotlin.math.roundToInt

class ScaleBitmapCoroutine(
    private val sourceBitmap: Bitmap,
    private val targetSize: CoroutineHtmlLoader.ImageGetter
) {
    fun scale(): Bitmap {
        val aspectRatio = sourceBitmap.width.toFloat() / sourceBitmap
            .height

        // Example: a 400x200 source with textWidth 300 gives a ratio of 2.0 and a height of 150.
        val height = (targetSize.textWidth / aspectRatio).roundToInt()
        return Bitmap.createScaledBitmap(sourceBitmap, targetSize.textWidth, height, true)
    }
}
