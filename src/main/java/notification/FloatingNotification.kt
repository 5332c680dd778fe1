package notification

import androidx.appcompat.app.AppCompatActivity

/**
 * A notification floating over a screen: its text, icon, how many seconds it stays and whether
 * the user may dismiss it.
 */
interface FloatingNotification {

    var notificationId: String

    var message: CharSequence

    var iconResId: Int?

    /**
     * Seconds until it dismisses itself; null keeps it until dismissed.
     */
    var duration: Long?

    fun setDismissable(isDismissable: Boolean)

    fun isVisible(): Boolean

    fun setShowing(isShowing: Boolean)

    /**
     * Shows floating notifications on the activity it is attached to.
     */
    interface SnackbarHelper {

        fun showNotification(
            message: CharSequence,
            iconResId: Int?,
            dismissable: Boolean,
            duration: Long?,
            id: String,
            reUseNotification: FloatingNotification?,
            allowAnimation: Boolean,
            useLightBackground: Boolean = false
        ): FloatingNotification?

        fun attachActivity(activity: AppCompatActivity, reUseNotification: FloatingNotification?)

        fun setListener(listener: ((FloatingNotification) -> Unit)?)
    }
}
