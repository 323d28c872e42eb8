/*
 * Collects BLE scan results into host.owner.devices. Each device found during a scan is appended
 * and announced as a COMMAND 12 broadcast carrying the device, limited to the app's own package.
 * When the scan ends, the list is replaced by the one the scan returns.
 */
package com.norlabex.mars.subservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;

public final class SubsvrBleScanCallback extends BleScanCallback {
    public final SubsvrBle.ScanCallbackHost host;

    public SubsvrBleScanCallback(SubsvrBle.ScanCallbackHost host) { super(); this.host = host; }

    @Override
    public final void onScanStarted() {}

    @Override
    public final void onScanning(BleDevice device) {
        device.getMac();
        host.owner.devices.add(device);
        Context context = host.owner;
        Intent intent = new Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ");
        Bundle bundle = new Bundle();
        bundle.putInt("COMMAND", 12);
        bundle.putParcelable("DEVICE", device);
        intent.putExtra("DATA", bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public final void onScanFinished(ArrayList scanned) {
        // The list is replaced rather than merged, so it ends up as exactly the scanner's final
        // result.
        host.owner.devices = scanned;
        scanned.size();
    }
}
