/*
 * Shows a floating notification view at the bottom of an attached activity's content frame and
 * restores it after the activity is recreated. attachActivity stores a weak activity reference and
 * registers a lifecycle observer. showNotification builds or reuses the view, configures it and
 * starts an optional per-second dismiss countdown. captureState copies the view's current fields
 * into PresenterState, which the observer replays on RESUMED. attachActivity must run before
 * showNotification, which returns null while there is no live activity.
 */
package com.ixnolor.android.core.application.util.impl.floating_notification

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixnolor.android.application.R
import brirorix.BriroRixView
import brirorix.ViewAttachListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notification.DiscussionRefresher
import notification.FloatingNotification
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.ref.WeakReference
import java.util.UUID

class DefaultBriroRixPresenter : FloatingNotification.SnackbarHelper, KoinComponent {

    internal val managerLazy: Lazy<DiscussionRefresher> = inject()

    /**
     * Snapshot written by captureState and read by the lifecycle observer; showing starts false,
     * so nothing is replayed until a capture has seen a visible view.
     */
    internal var state = PresenterState()
    /**
     * Weak so that a finished activity can be collected; once it is gone, showNotification returns
     * null without creating a view.
     */
    private var activityRef: WeakReference<Activity?>? = null
    private var listener: ((FloatingNotification) -> Unit)? = null
    private var lifecycleObserver: LifecycleEventObserver? = null
    internal var dismissJob: Job? = null
    /**
     * Whole seconds counted by the current dismiss countdown; captureState subtracts it from the
     * view's duration.
     */
    internal var elapsedTime = 0

    override fun showNotification(
        message: CharSequence,
        iconResId: Int?,
        dismissable: Boolean,
        duration: Long?,
        id: String,
        reUseNotification: FloatingNotification?,
        allowAnimation: Boolean,
        useLightBackground: Boolean
    ): FloatingNotification? {
        val activity = activityRef?.get() ?: return null

        // A reused view is taken as already placed in the layout, so only a freshly created view
        // is added to the activity's content frame, anchored at the bottom above a margin.
        val view = if (reUseNotification is BriroRixView) {
            reUseNotification
        } else {
            val contentView = activity.findViewById<FrameLayout>(android.R.id.content)
            val addView = BriroRixView(activity)
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = activity.resources.getDimension(R.dimen.notification_view_bottom_margin).toInt()
            }

            contentView.addView(addView, layoutParams)
            addView
        }

        managerLazy.value.setLoadingState(true)

        view.addOnAttachStateChangeListener(ViewAttachListener(this, view))

        if (view.isVisible()) {
            view.dismiss()
        }

        // Cancels the countdown of an earlier call so that it cannot dismiss the view that is now
        // being reconfigured.
        dismissJob?.cancel()

        // Kept invisible while its content changes; setShowing is called only after all fields and
        // styling are set.
        view.binding.root.visibility = View.INVISIBLE
        view.notificationId = id
        view.iconResId = iconResId
        view.message = message
        view.setDismissable(dismissable)
        if (duration != null) {
            // Duration is in seconds because the loop ticks once per 1000 ms, so a duration of 5
            // dismisses after five ticks. The job runs in the view's lifecycle-owner scope; with
            // no owner, dismissJob becomes null and the view is never dismissed automatically.
            dismissJob = view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // Counts the elapsed time so captureState() can keep only the remaining duration
                elapsedTime = 0
                while (elapsedTime < duration) {
                    delay(1000)
                    elapsedTime++
                }
                view.dismiss()
            }
        }
        view.duration = duration

        view.presenter = this

        view.binding.notificationLayout.setOnClickListener { listener?.invoke(view) }
        view.binding.notificationDismissButton.setOnClickListener { view.dismiss() }

        if (useLightBackground) {
            view.binding.notificationLayout.background = ContextCompat.getDrawable(
                view.context,
                R.drawable.light_bg_notification_view
            )
            view.binding.notificationLayout.setPadding(
                view.resources.getDimensionPixelSize(R.dimen.spacing_large),
                view.resources.getDimensionPixelSize(R.dimen.spacing_large),
                view.resources.getDimensionPixelSize(R.dimen.spacing_large),
                view.resources.getDimensionPixelSize(R.dimen.spacing_large)
            )
            view.binding.notificationTextView.setTextColor(ContextCompat.getColorStateList(view.context, R.color.text_color_dark_background_light))
            ImageViewCompat.setImageTintList(
                view.binding.notificationDismissButton,
                ContextCompat.getColorStateList(view.context, R.color.black)
            )
        }

        // post defers showing to a later message on the view's queue; the RESUMED replay passes
        // false so the view appears at once.
        if (allowAnimation) {
            view.post { view.setShowing(true) }
        } else {
            view.setShowing(true)
        }

        return view
    }

    override fun attachActivity(activity: AppCompatActivity, reUseNotification: FloatingNotification?) {
        val weakView = WeakReference(reUseNotification)
        activityRef = WeakReference(activity)

        // Removes the observer left by an earlier call from this activity's lifecycle, so repeated
        // attaches to the same activity do not stack observers.
        lifecycleObserver?.let {
            activity.lifecycle.removeObserver(it)
        }

        lifecycleObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event.targetState) {
                    Lifecycle.State.RESUMED -> {
                        if (state.showing) {
                            // Rebuilds the last captured notification on the stored view, if it
                            // has not been collected, without animation and with the remaining
                            // duration.
                            showNotification(
                                message = state.message,
                                iconResId = state.iconResId,
                                dismissable = state.dismissButtonVisible,
                                duration = state.duration, // already updated by captureState()
                                id = state.id,
                                reUseNotification = weakView.get(),
                                allowAnimation = false
                            )
                        }
                    }
                    Lifecycle.State.DESTROYED -> {
                        // Unregisters itself so the destroyed lifecycle stops holding this
                        // observer and, through it, the presenter.
                        source.lifecycle.removeObserver(this)
                    }
                    else -> {}
                }
            }
        }
        // The elvis only satisfies the nullability of the mutable property; the value was assigned
        // just above.
        activity.lifecycle.addObserver(lifecycleObserver ?: return)
    }

    override fun setListener(listener: ((FloatingNotification) -> Unit)?) {
        this.listener = listener
    }

    /**
     * Copies the view's visible content into state so the RESUMED observer can rebuild it. Only
     * the remaining duration is kept: a 5-second duration with elapsedTime 2 stores 3, and a null
     * duration stays null.
     */
    fun captureState(view: BriroRixView) {
        state.id = view.notificationId
        state.iconResId = view.iconResId
        state.message = view.message
        state.dismissButtonVisible = view.binding.notificationDismissButton.visibility == View.VISIBLE
        state.showing = view.isVisible()
        state.duration = view.duration?.minus(elapsedTime)
    }

    /**
     * Defaults are a random id, an empty message, not showing, and a duration of 5 in the
     * countdown's unit of seconds.
     */
    internal data class PresenterState(
        var id: String = UUID.randomUUID().toString(),
        var iconResId: Int? = null,
        var message: CharSequence = "",
        var dismissButtonVisible: Boolean = false,
        var showing: Boolean = false,
        var duration: Long? = 5
    )
}
