/*
 * Derives a NetworkState from the active network's capabilities. After start it caches that state
 * in a BehaviorSubject, which every default-network callback refreshes. currentState and
 * isReachable read the state, and observeState and stateChanges stream it. Until start runs the
 * subject stays at Unknown, so reads ask the service instead.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.network.NetworkState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Whether the Internet can be reached, from Android's connectivity service. [start] begins
 * following the default network; before that every read asks the service afresh.
 */
class ReachabilityManager(context: Context) {

    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Starts at Unknown so early subscribers get a value; stateChanges drops whichever value is
     * replayed on subscribe.
     */
    private val state = BehaviorSubject.createDefault<NetworkState>(NetworkState.Unknown)
    private var started = false

    /**
     * Each callback re-reads the whole state instead of using the network it is given.
     */
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = state.onNext(readState())
        override fun onLost(network: Network) = state.onNext(readState())
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = state.onNext(readState())
    }

    @Synchronized
    fun start() {
        // With @Synchronized, only the first call registers the callback.
        if (started) return
        started = true
        // Seeds the subject before registering, so it holds a real state even before any callback
        // fires.
        state.onNext(readState())
        connectivity.registerDefaultNetworkCallback(callback)
    }

    fun currentState(): NetworkState = if (started) state.value ?: NetworkState.Unknown else readState()

    fun isReachable(): Boolean = currentState() is NetworkState.Reachable

    /** The state, now and as it changes. */
    fun observeState(): Observable<NetworkState> = state.hide()

    /** The changes of the state once [start] was called. */
    fun stateChanges(): Observable<NetworkState> = state.skip(1).distinctUntilChanged()

    private fun readState(): NetworkState {
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return NetworkState.Unavailable
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return NetworkState.Unavailable
        // Takes the first match in TRANSPORTS order, so a network with both cellular and VPN
        // transports reports cellular; with none of these listed it falls back to Wi-Fi.
        val transport = TRANSPORTS.firstOrNull { capabilities.hasTransport(it) } ?: NetworkCapabilities.TRANSPORT_WIFI
        return NetworkState.Reachable(transport)
    }

    private companion object {
        val TRANSPORTS = listOf(
            NetworkCapabilities.TRANSPORT_WIFI,
            NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_VPN
        )
    }
}
