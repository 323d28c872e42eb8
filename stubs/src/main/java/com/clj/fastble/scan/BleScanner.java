/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Runs one LE scan at a time on the adapter's BluetoothLeScanner, filters the results by
 * the scan rule, and stops after the rule's timeout.
 */
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanRuleConfig rule;
    private BleScanCallback callback;
    private BluetoothLeScanner leScanner;
    private final ArrayList<BleDevice> found = new ArrayList<>();

    private final Runnable timeout = this::stopScan;

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult r : results) onResult(r);
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopScan();
        }
    };

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public BleScanState getScanState() {
        return scanState;
    }

    /** Starts a scan under the rule; a scan already running is stopped first. */
    public synchronized void scan(BluetoothAdapter adapter, BleScanRuleConfig rule, BleScanCallback callback) {
        // A call made while a scan runs ends that scan, handing the old callback its list, and
        // then starts the new one. FastBle itself refuses the second scan and tells the new
        // callback that the start failed.
        if (scanState == BleScanState.STATE_SCANNING) stopScan();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanFinished(new ArrayList<>());
            return;
        }
        this.rule = rule == null ? new BleScanRuleConfig() : rule;
        this.callback = callback;
        this.leScanner = scanner;
        found.clear();
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted();
        scanner.startScan(leCallback);
        if (this.rule.getScanTimeout() > 0) {
            mainHandler.postDelayed(timeout, this.rule.getScanTimeout());
        }
    }

    /** Stops the running scan and hands its callback the devices found; idle does nothing. */
    public synchronized void stopScan() {
        if (scanState != BleScanState.STATE_SCANNING) return;
        scanState = BleScanState.STATE_IDLE;
        mainHandler.removeCallbacks(timeout);
        try {
            leScanner.stopScan(leCallback);
        } catch (IllegalStateException ignored) {
            // the adapter went off while scanning; the scan is over either way
        }
        final BleScanCallback cb = callback;
        final ArrayList<BleDevice> list = new ArrayList<>(found);
        callback = null;
        mainHandler.post(() -> cb.onScanFinished(list));
    }

    private void onResult(ScanResult result) {
        final BleScanCallback cb;
        final BleDevice device;
        synchronized (this) {
            if (scanState != BleScanState.STATE_SCANNING || result == null) return;
            BluetoothDevice bt = result.getDevice();
            ScanRecord record = result.getScanRecord();
            if (bt == null || !matches(bt, record)) return;
            for (BleDevice d : found) {
                if (d.getMac().equalsIgnoreCase(bt.getAddress())) {
                    d.setRssi(result.getRssi());
                    return;
                }
            }
            device = new BleDevice(bt, result.getRssi(),
                    record == null ? null : record.getBytes(), result.getTimestampNanos());
            found.add(device);
            cb = callback;
        }
        mainHandler.post(() -> cb.onScanning(device));
    }

    private boolean matches(BluetoothDevice bt, ScanRecord record) {
        String mac = rule.getDeviceMac();
        if (mac != null && !mac.equalsIgnoreCase(bt.getAddress())) return false;
        String[] names = rule.getDeviceNames();
        if (names != null && names.length > 0) {
            String name = bt.getName();
            if (name == null && record != null) name = record.getDeviceName();
            if (name == null) return false;
            boolean hit = false;
            for (String n : names) {
                if (n == null) continue;
                if (rule.getFuzzy() ? name.toUpperCase(Locale.ROOT).contains(n.toUpperCase(Locale.ROOT))
                        : name.equals(n)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) return false;
        }
        UUID[] uuids = rule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            List<ParcelUuid> offered = record == null ? null : record.getServiceUuids();
            if (offered == null) return false;
            for (UUID u : uuids) {
                if (!offered.contains(new ParcelUuid(u))) return false;
            }
        }
        return true;
    }
}
