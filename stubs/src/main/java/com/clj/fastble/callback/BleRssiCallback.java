/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Result of one remote RSSI read.
 */
package com.clj.fastble.callback;

public abstract class BleRssiCallback extends BleBaseCallback {
    public abstract void onRssiSuccess(int rssi);

    /** The read was refused, failed or timed out. */
    public abstract void onRssiFailure();
}
