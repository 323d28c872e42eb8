package relay

import android.os.Bundle

/**
 * Relays received bundles to its [delegate].
 */
class BundleHolder(val delegate: Delegate) {

    /** Takes the relayed bundles. */
    interface Delegate {
        fun deliver(bundle: Bundle)
    }
}
