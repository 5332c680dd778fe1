package brirorix

import com.ixnolor.android.core.application.util.impl.floating_notification.DefaultBriroRixPresenter
import kotlinx.coroutines.delay

// Counts the elapsed seconds on the presenter, then dismisses the view.
suspend fun dismissAfterCoroutine(duration: Long, presenter: DefaultBriroRixPresenter, view: BriroRixView) {
    // Ticks once a second. elapsedTime gets the loop index, so duration 3 records 0, 1, 2. Zero
    // dismisses at once.
    for (i in 0 until duration.toInt()) {
        delay(1000)
        presenter.elapsedTime = i
    }
    // Cleared before dismiss(), which cancels whatever dismissJob still holds.
    presenter.dismissJob = null
    view.dismiss()
}
