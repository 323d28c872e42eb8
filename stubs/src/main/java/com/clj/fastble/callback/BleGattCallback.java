/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Told how a connect goes and when the link drops.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice device, BleException exception);

    /** Connected and services discovered. */
    public abstract void onConnectSuccess(BleDevice device);

    /** @param isActive true when the app asked for the disconnect */
    public abstract void onDisConnected(boolean isActive, BleDevice device);
}
