/*
 * Keeps a BriroRixView and its presenter in step across window attach and detach. On detach the
 * presenter captures the view's state, and on attach that saved state is written back to the view,
 * but only if it is marked showing.
 */
package brirorix

import android.view.View
import com.ixnolor.android.core.application.util.impl.floating_notification.DefaultBriroRixPresenter

class ViewAttachListener(
    private val presenter: DefaultBriroRixPresenter,
    private val view: BriroRixView
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        presenter.state.run state@{
            if (!showing) return
            view.run {
                notificationId = this@state.id
                message = this@state.message
                iconResId = this@state.iconResId
                setDismissable(this@state.dismissButtonVisible)
                setShowing(this@state.showing)
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        presenter.captureState(view)
    }
}
