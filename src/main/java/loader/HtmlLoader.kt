package loader

import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope

/**
 * Renders HTML into a TextView, optionally loading its images, within a lifecycle scope.
 */
interface HtmlLoader {
    fun load(
        html: String,
        into: TextView,
        loadImages: Boolean,
        scope: LifecycleCoroutineScope,
        onTextLoaded: (() -> Unit)?,
        onImageLoaded: (() -> Unit)?
    )
}
