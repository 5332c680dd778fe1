package app.network

/**
 * Signifies the different states of **Internet** reachability.
 */
sealed class NetworkState {
    object Unknown : NetworkState()
    object Unavailable : NetworkState()
    /**
     * connectionType is a raw Int, and this class gives its values no meaning.
     */
    data class Reachable(val connectionType: Int) : NetworkState()
}
