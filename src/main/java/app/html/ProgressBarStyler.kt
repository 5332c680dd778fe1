/*
 * Tints a ProgressBar by course progress status and answers layout questions about the device.
 * styleBar maps the status to a color resource and paints the bar's progress and background layers
 * with solid color filters. isTablet and isLandscape read the resources of the context given to
 * the constructor.
 */
package app.html

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.LayerDrawable
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import callbacks.ProgressStyle
import com.ixnolor.android.application.R
import course.model.ProgressStatus

class ProgressBarStyler(private val context: Context) : ProgressStyle {
    override fun styleBar(bar: ProgressBar, status: ProgressStatus) {
        // The bar's own context is preferred; the constructor's context is the fallback.
        val context = bar.context ?: context
        // Six statuses share four colors: incomplete and pending both use the pending color, and
        // not_attempted and unknown both use the not-started color.
        val color = ContextCompat.getColor(context, when (status) {
            ProgressStatus.completed -> R.color.progress_completed
            ProgressStatus.incomplete, ProgressStatus.pending -> R.color.progress_pending
            ProgressStatus.failed -> R.color.progress_failed
            ProgressStatus.not_attempted, ProgressStatus.unknown -> R.color.progress_not_started
        })
        val background = ContextCompat.getColor(context, R.color.progress_background)

        val progress = bar.progressDrawable

        // Only a layered drawable has separate progress and background layers to tint, so any
        // other drawable is left unchanged.
        if (progress !is LayerDrawable) return

        // SRC mode makes each layer show the filter color in place of its own pixels.
        progress
                .findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC))
        progress
                .findDrawableByLayerId(android.R.id.background)
                .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(background, BlendModeCompat.SRC))
    }

    /**
     * The answer comes from a boolean resource, so it follows the resource qualifiers of the
     * constructor's context, not the bar's.
     */
    override fun isTablet(): Boolean {
        return context.resources.getBoolean(R.bool.isTablet)
    }

    override fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

}
