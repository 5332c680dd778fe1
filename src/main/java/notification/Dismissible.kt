package notification

/**
 * A floating notification that can be taken off the screen.
 */
interface Dismissible : FloatingNotification {

    fun dismiss()
}
