package notification

/**
 * Told by the floating notification presenter when a notification is being shown and when it
 * has been dismissed.
 */
interface DiscussionRefresher {

    fun setLoadingState(isLoading: Boolean)

    fun setShowing(isShowing: Boolean)
}
