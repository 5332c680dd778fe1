/*
 * Hosts an inflated notification layout inside a FrameLayout and exposes its text, icon, dismiss
 * button and visibility through the Dismissible members. A DefaultBriroRixPresenter must be
 * assigned to presenter, or dismiss does nothing. With one set, dismiss cancels the presenter's
 * pending job, tells its manager the view is no longer showing, and slides the layout off by its
 * own width before detaching the view and clearing the presenter's showing flag. The view starts
 * hidden.
 */
package brirorix

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ixnolor.android.core.application.util.impl.floating_notification.DefaultBriroRixPresenter
import com.ixnolor.android.application.databinding.ReusableNotificationBinding
import extensions.isRtl
import notification.Dismissible
import java.util.UUID

/**
 * Floating notification view that slides out horizontally when it is dismissed.
 */
@SuppressLint("ViewConstructor", "ViewTag")
class BriroRixView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Dismissible {
    override fun dismiss() {
        presenter?.let { presenter ->
            // Cancel the auto dismiss timer.
            presenter.dismissJob?.cancel()

            // Animate the translationX property of the view to trigger exit transition.
            val dir = if (isRtl()) -1 else 1
            // Slides toward the trailing edge: with a width of 400 the target is +400 in
            // left-to-right layouts and -400 in right-to-left ones.
            binding.root.animate().translationX(dir * binding.root.width.toFloat())
                    // Set the animation duration to 300ms.
                    .setDuration(300)
                    // Set end action to perform when the animation ends.
                    .withEndAction {
                        // Remove the view from its parent view.
                        (this.parent as ViewGroup).removeView(this)
                        presenter.state.showing = false
                    }.start()
            // The manager is told at once, while the view is still animating, but the presenter's
            // showing flag only flips in the end action, 300 ms later.
            presenter.managerLazy.value.setShowing(false)
        }
    }

    override var message: CharSequence
        get() = binding.notificationTextView.text
        set(value) {
            binding.notificationTextView.text = value
        }

    /**
     * The setter runs only on later assignments; the initial null is stored directly without
     * touching the image view.
     */
    override var iconResId: Int? = null
        set(value) {
            field = value
            when(value){
                null -> binding.notificationImageView.setImageDrawable(null)
                else -> binding.notificationImageView.setImageResource(value)
            }
        }

    override var duration: Long? = null

    override fun setDismissable(isDismissable: Boolean) {
        binding.notificationDismissButton.visibility = when {
            isDismissable -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun isVisible(): Boolean {
        return binding.root.visibility == View.VISIBLE
    }

    override fun setShowing(isShowing: Boolean) {
        binding.root.visibility = when {
            isShowing -> View.VISIBLE
            else -> View.GONE
        }
    }

    val binding = ReusableNotificationBinding.inflate(LayoutInflater.from(context), this, true)

    var presenter: DefaultBriroRixPresenter? = null

    override var notificationId: String = UUID.randomUUID().toString()

    /**
     * Must stay below the binding declaration, since initializers run in order and setShowing
     * reads binding.
     */
    init {
        setShowing(false)
    }
}
