package events

import android.os.Bundle

/**
 * A source of events delivered as bundles.
 */
interface EventSource {

    /** Receives each bundle the source delivers. */
    interface BundleListener {
        fun onBundleReceived(bundle: Bundle)
    }
}
