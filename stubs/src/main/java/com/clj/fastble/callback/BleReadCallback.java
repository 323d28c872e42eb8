/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Result of one characteristic read.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback extends BleBaseCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
