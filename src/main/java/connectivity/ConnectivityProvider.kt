/*
 * Tracks the default network for a set of listeners. Adding the first listener registers the
 * network callback, and removing the last unregisters it. Each callback event recomputes the state
 * and sends it to a copy of the listener set, which is guarded by locking on itself.
 */
package connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import connectivity.ConnectivityListener.ConnectivityState

/**
 * Watches the default network through [ConnectivityManager] and tells its listeners of each
 * change. The network callback is registered while at least one listener is added.
 */
class ConnectivityProvider(private val cm: ConnectivityManager) {

    private val listeners = mutableSetOf<ConnectivityListener.StateListener>()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = dispatchChange()
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) =
            dispatchChange()
        override fun onLost(network: Network) = dispatchChange()
    }

    fun addListener(listener: ConnectivityListener.StateListener) {
        synchronized(listeners) {
            // add returns false for a repeated listener, so the callback is registered only once.
            if (listeners.add(listener) && listeners.size == 1) {
                cm.registerDefaultNetworkCallback(networkCallback)
            }
        }
    }

    fun removeListener(listener: ConnectivityListener.StateListener) {
        synchronized(listeners) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                try {
                    cm.unregisterNetworkCallback(networkCallback)
                } catch (e: IllegalArgumentException) {
                    // the callback was not registered
                }
            }
        }
    }

    /** The state of the default network now. */
    fun getNetworkState(): ConnectivityState {
        // With no active network the state is NotConnectedState. Any active network gives
        // Connected, even one without internet.
        val network = cm.activeNetwork ?: return ConnectivityState.NotConnectedState
        val capabilities = cm.getNetworkCapabilities(network)
        // If the network has no capabilities, the older NetworkInfo connected flag decides
        // hasInternet.
        val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ?: (cm.activeNetworkInfo?.isConnected == true)
        return ConnectivityState.Connected(hasInternet)
    }

    fun currentState(): ConnectivityState? = getNetworkState()

    private fun dispatchChange() {
        val state = getNetworkState()
        // The listeners are copied under the lock and called outside it, so a listener can remove
        // itself while the change is dispatched.
        val targets = synchronized(listeners) { listeners.toList() }
        targets.forEach { it.onStateChange(state) }
    }
}
