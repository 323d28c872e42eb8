package connectivity

/**
 * Network state as the app sees it, and the listener that is told when it changes.
 */
interface ConnectivityListener {

    /** Told by [ConnectivityProvider] whenever the network state changes. */
    interface StateListener {
        fun onStateChange(state: ConnectivityState)
    }

    /** Connected (with or without internet) or not connected. */
    sealed class ConnectivityState {

        /** A network is up; [hasInternet] tells whether it reaches the internet. */
        open class ConnectedState(val hasInternet: Boolean) : ConnectivityState()

        /** The connected state the provider reports. */
        class Connected(hasInternet: Boolean) : ConnectedState(hasInternet)

        /** No network. */
        object NotConnectedState : ConnectivityState()
    }
}
