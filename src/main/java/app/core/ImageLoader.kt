package app.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Loads images from URLs, into views or as bitmaps.
 */
interface ImageLoader {
    /**
     * Shows the image at url in into, with optional placeholder and error drawables; callback gets
     * whether it loaded.
     */
    fun load(
        url: String,
        into: ImageView,
        placeholder: Drawable? = null,
        error: Drawable? = null,
        callback: ((Boolean) -> Unit)? = null
    )

    /** Shows the image at url in into; a null or empty url leaves into as it is. */
    fun loadImage(url: String?, into: ImageView) {
        if (!url.isNullOrEmpty()) load(url, into)
    }

    suspend fun getBitmap(url: String): Bitmap
}
