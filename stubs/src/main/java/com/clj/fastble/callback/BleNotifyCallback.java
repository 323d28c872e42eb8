/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Result of turning on notification for a characteristic, then each value it notifies.
 */
package com.clj.fastble.callback;

public abstract class BleNotifyCallback extends BleBaseCallback {
    /** The notification descriptor was written. */
    public abstract void onNotifySuccess();

    /** Notification could not be turned on, or the descriptor write timed out. */
    public abstract void onNotifyFailure();

    public abstract void onCharacteristicChanged(byte[] data);
}
