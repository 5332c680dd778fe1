/*
 * Sets up Picasso for the whole process and loads images through it. The constructor installs a
 * Picasso singleton whose OkHttp client writes to a disk cache under the app cache directory, and
 * it registers a sign-out handler on the event bus that empties that cache. load sends a URL into
 * an ImageView and reports success or failure through an optional callback. getBitmap fetches the
 * decoded bitmap off the main thread.
 */
package app.html

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.core.ImageLoader
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.ixnolor.android.core.platform.util.EventBus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient

class PicassoImageLoader(context: Context, eventBus: EventBus) : ImageLoader {
    init {
        val cacheDir = File(context.cacheDir, "images")

        // 10 * 1024 * 1024 = 10,485,760 bytes, the downloader's own cache, so evicting it clears
        // stored images.
        val cache = Cache(cacheDir, 10 * 1024 * 1024.toLong())

        // Picasso accepts a singleton only once, so constructing a second loader in the same
        // process throws here.
        Picasso.setSingletonInstance(
            Picasso.Builder(context)
                .downloader(OkHttp3Downloader(OkHttpClient.Builder().cache(cache).build()))
                .build()
        )

        // Flush cache at sign out; the cache stays open for the next user's images
        eventBus.register("com.epignosishq.action.USER_SESSION.SIGN_OUT") {
            // A failure while evicting is swallowed, so the sign-out handler never throws back
            // into the event bus.
            try {
                cache.evictAll()
            } catch (ignore: Throwable) {
            }
        }
    }

    override fun load(
        url: String,
        into: ImageView,
        placeholder: Drawable?,
        error: Drawable?,
        callback: ((Boolean) -> Unit)?
    ) {
        // If building the request throws, creator is null and every later step is skipped, so the
        // ImageView keeps its content and the callback is never invoked.
        val creator = try {
            Picasso.get().load(url)
        } catch (ignore: Throwable) {
            null
        }

        // A null placeholder or error drawable leaves Picasso's own behaviour for that case
        // unchanged.
        placeholder?.let { creator?.placeholder(it) }
        error?.let { creator?.error(it) }

        creator?.into(into, object : Callback {
            override fun onSuccess() {
                callback?.invoke(true)
            }

            override fun onError(e: Exception?) {
                callback?.invoke(false)
            }
        })
    }

    /**
     * Picasso's get() blocks until the image is downloaded and decoded, so it runs on the IO
     * dispatcher. Its exceptions reach the caller.
     */
    override suspend fun getBitmap(url: String): Bitmap {
        return withContext(Dispatchers.IO) {
            Picasso.get().load(url).get()
        }
    }
}
