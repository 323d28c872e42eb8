/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Told when a scan starts, of each matching device once, and of the whole list when it ends.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;

public abstract class BleScanCallback {
    public abstract void onScanStarted();

    public abstract void onScanning(BleDevice device);

    public abstract void onScanFinished(ArrayList<BleDevice> scanResultList);
}
