package callbacks

import android.widget.ProgressBar
import course.model.ProgressStatus

/**
 * Colours a progress bar after a progress status and tells the screen's size class and
 * orientation.
 */
interface ProgressStyle {
    fun styleBar(bar: ProgressBar, status: ProgressStatus)

    fun isTablet(): Boolean

    fun isLandscape(): Boolean
}
