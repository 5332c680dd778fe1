package app.html

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.collection.LruCache
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleCoroutineScope
import app.util2.AppUtils
import app.helpers.startAnimation
import app.helpers.stopAnimation
import com.ixnolor.android.application.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import logging.Logger
import loader.HtmlLoader
import app.core.ImageLoader

class CoroutineHtmlLoader(
        private val imageLoader: ImageLoader,
        private val log: Logger
) : HtmlLoader {

    private val spannedCache = LruCache<String, Spanned>(4)

    override fun load(
            html: String,
            into: TextView,
            loadImages: Boolean,
            scope: LifecycleCoroutineScope,
            onTextLoaded: (() -> Unit)?,
            onImageLoaded: (() -> Unit)?
    ) {
        // the image load listener only keeps a weak reference to the TextView
        val weakIntoRef = WeakReference(into)

        // The getter is null when loadImages is false, so fromHtml still emits ImageSpans, which
        // are replaced below.
        val getter = ImageGetter(imageLoader, scope, into, log).apply {
            loadListener = {
                weakIntoRef.get()?.apply {
                    forceLayout()
                    requestLayout()
                    invalidate()
                    onImageLoaded?.invoke()
                }
            }
        }.takeIf {loadImages}

        // need to convert newlines to html
        val clonedHtml = AppUtils.convertNewlinesToHtml(html)

        // build spanned in background
        val deferredSpanned = scope.async {
            // On a cache hit fromHtml is not called, so getDrawable is never invoked and no image
            // loads start.
            if (!loadImages) spannedCache[clonedHtml]?.let { return@async it }

            val spanned = withContext(Dispatchers.IO) {
                val s =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(clonedHtml, Html.FROM_HTML_MODE_COMPACT, getter, null)
                else
                    @Suppress("DEPRECATION")
                    Html.fromHtml(clonedHtml, getter, null)

                // when images using ImageSpans are not loaded
                // we replace the ImageSpans by placeholder text linking to the image source
                val result = if (!loadImages) {
                    val context = into.context
                    val builder = SpannableStringBuilder(s)
                    // Spans are queried again on each pass because replace shifts offsets. Each
                    // pass removes one ImageSpan and adds only a URLSpan, so the loop ends.
                    while (true) {
                        val spans = builder.getSpans(0, builder.length, ImageSpan::class.java)
                        if (spans.isEmpty()) break
                        val span = spans.first()
                        val placeholderText = context.getString(R.string.placeholder_view_image)
                        val spanStart = builder.getSpanStart(span)
                        val spanEnd = builder.getSpanEnd(span)
                        builder.removeSpan(span)
                        builder.replace(spanStart, spanEnd, placeholderText)
                        builder.setSpan(URLSpan(span.source), spanStart, spanStart + placeholderText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    builder
                } else {
                    s
                }

                // Only text without loaded images is cached, keyed by the converted HTML. At most 4 entries
                // are kept, and the least recently used one is evicted.
                if (!loadImages) spannedCache.put(clonedHtml, result)
                result
            }

            spanned
        }

        // finally set the TextView text
        // onTextLoaded is called once the text is set
        scope.launchWhenCreated {
            // This waits until the lifecycle is at least CREATED before touching the view.
            into.text = deferredSpanned.await()
            onTextLoaded?.invoke()
        }
    }

    class ImageGetter(
            private val imageLoader: ImageLoader,
            private val scope: LifecycleCoroutineScope,
            private val textView: TextView,
            private val log: Logger
    ): Html.ImageGetter {

        /**
         * This is a suspend function because it is invoked from applyBitmap inside the scope.
         */
        var loadListener: (suspend () -> Unit) = { }

        val textWidth: Int
            get() = textView.width

        private val textLineHeight: Int
            get() = textView.lineHeight

        private val placeholderBitmap: Bitmap by lazy {
             Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        /**
         * The drawable's own bitmap is null; drawing delegates to loaderDrawable, which is swapped
         * from the spinner to the loaded bitmap.
         */
        class PlaceholderDrawable(context: Context, drawable: Drawable?, val log: Logger) : BitmapDrawable(context.resources, null as Bitmap?) {
            var loaderDrawable: Drawable? = null
            override fun draw(canvas: Canvas) {
                // drawing errors are logged instead of being thrown
                try {
                    loaderDrawable?.draw(canvas)
                } catch (e: Throwable) {
                    log.error(e)
                }

            }
        }

        override fun getDrawable(url: String): Drawable {

            // Provide a weak-ref to the placeholder Drawable
            val placeholderDrawable = PlaceholderDrawable(textView.context, null, log)
            val placeholderDrawableRef = WeakReference(placeholderDrawable)

            // Provide a weak-ref to this ImageGetter
            val imageGetterRef = WeakReference(this)

            // start loading the image
            val deferredBitmap = scope.async {
                try {
                    imageLoader.getBitmap(url)
                } catch (t: Throwable) {
                    // will replace by placeholder Bitmap
                    // no error will be shown on failed load
                    null
                } ?: placeholderBitmap
            }

            // scale the loaded Bitmap down to the text width when it is wider
            // starts lazily while the text width is still unknown
            // no error will be shown on failed load
            val deferredScaledBitmap = scope.async(start = if (textWidth == 0) CoroutineStart.LAZY else  CoroutineStart.DEFAULT) {
                val bitmap = deferredBitmap.await()
                try {
                    // The height check avoids dividing by zero. Bitmaps no wider than the text are
                    // kept as they are.
                    if (bitmap.width > textWidth && bitmap.height != 0) {
                        withContext(Dispatchers.IO) {
                            val aspectRatio = bitmap.width.toFloat() / bitmap.height
                            Bitmap.createScaledBitmap(bitmap, textWidth, (textWidth / aspectRatio).toInt(), true)
                        }
                    } else {
                        bitmap
                    }
                } catch (t: Throwable) {
                    // will replace by placeholder Bitmap
                    // no error will be shown on failed load
                    placeholderBitmap
                }
            }

            // Create a loader drawable
            ContextCompat.getDrawable(textView.context, R.drawable.loader_on_background)?.apply {
                // The spinner sits one line height below the top. With a line height of 40 and an
                // intrinsic height of 48, the placeholder below is 48 + 80 = 128 tall.
                setBounds(0, textLineHeight, intrinsicWidth, intrinsicHeight  + textLineHeight)
            }?.let { loaderDrawable ->
                placeholderDrawable.apply {
                    this.loaderDrawable = loaderDrawable
                    setBounds(0, 0, textWidth, loaderDrawable.intrinsicHeight + textLineHeight*2)
                }
                scope.launch { loaderDrawable.startAnimation() }
            }

            // define function for later trigger
            suspend fun applyBitmap() {
                val bitmap = deferredScaledBitmap.await()

                // If the placeholder or this getter has already been collected, the bitmap is
                // dropped.
                val placeholder = placeholderDrawableRef.get() ?: return
                val imageGetter = imageGetterRef.get() ?: return
                placeholder.loaderDrawable?.stopAnimation()


                val bitmapDrawable = BitmapDrawable(imageGetter.textView.context.resources, bitmap).apply {
                    // This uses the same one-line offset above and below as the spinner, so the
                    // text keeps its spacing.
                    setBounds(0, imageGetter.textLineHeight, intrinsicWidth, intrinsicHeight + imageGetter.textLineHeight)

                }
                placeholder.loaderDrawable = bitmapDrawable
                placeholder.setBounds(0, 0, imageGetter.textWidth, bitmapDrawable.intrinsicHeight + imageGetter.textLineHeight*2)

                imageGetter.textView.apply {
                    // Setting the same text again makes the TextView measure the spans again,
                    // picking up the new placeholder bounds.
                    text = text // forces re-drawing
                }
                imageGetter.loadListener()
            }

            // finally trigger the image load as soon as the textView can determine its width
            // textWidth is meaningless before the textview is laid out
            scope.launch {
            if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested) {
                scope.launch(block = { applyBitmap() })
            } else {
                textView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                    ) {
                        // The listener removes itself, so applyBitmap launches only once per
                        // image.
                        view.removeOnLayoutChangeListener(this)
                        scope.launch(block = { applyBitmap() })
                    }

                })
            }
            }

            return placeholderDrawable
        }
    }

}
