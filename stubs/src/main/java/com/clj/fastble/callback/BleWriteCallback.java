/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Result of one write (of all parts, for a split write).
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback extends BleBaseCallback {
    /** @param justWrite the bytes of the last write that succeeded */
    public abstract void onWriteSuccess(byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
