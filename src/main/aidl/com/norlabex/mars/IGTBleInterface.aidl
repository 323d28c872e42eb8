// Binder interface of SubsvrBle, bound with this interface's name as the intent action.
package com.norlabex.mars;

interface IGTBleInterface {
    /** Connect state of the connected device with this MAC (exact match), 0 when none. */
    int queryIndex(String deviceMac);

    /** Stops any scan and queues a connect to this MAC. */
    void connectDevice(String deviceMac);
}
