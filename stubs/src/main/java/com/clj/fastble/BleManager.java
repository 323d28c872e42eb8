/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. The process-wide BLE entry point: the adapter, the link controller, the scan rule and
 * the connect/operation settings, and scan and connect on top of android.bluetooth.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.MultipleBluetoothController;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private Application application;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private MultipleBluetoothController controller;
    private BleScanRuleConfig scanRuleConfig;
    private int reconnectCount;
    private long reconnectInterval = 5000L;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000L;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public Application getApplication() { return application; }

    public void setApplication(Application application) { this.application = application; }

    public BluetoothManager getBluetoothManager() { return bluetoothManager; }

    public void setBluetoothManager(BluetoothManager manager) { this.bluetoothManager = manager; }

    public BluetoothAdapter getBluetoothAdapter() { return bluetoothAdapter; }

    public void setBluetoothAdapter(BluetoothAdapter adapter) { this.bluetoothAdapter = adapter; }

    public MultipleBluetoothController getController() { return controller; }

    public void setController(MultipleBluetoothController controller) { this.controller = controller; }

    public BleScanRuleConfig getScanRuleConfig() { return scanRuleConfig; }

    public void setScanRuleConfig(BleScanRuleConfig config) { this.scanRuleConfig = config; }

    public int getReconnectCount() { return reconnectCount; }

    public void setReconnectCount(int count) { this.reconnectCount = count; }

    public long getReconnectInterval() { return reconnectInterval; }

    public void setReconnectInterval(long interval) { this.reconnectInterval = interval; }

    /** Payloads longer than this many bytes are written in parts. */
    public int getSplitWriteNum() { return splitWriteNum; }

    public void setSplitWriteNum(int num) { this.splitWriteNum = num; }

    public long getConnectOverTime() { return connectOverTime; }

    public void setConnectOverTime(long time) { this.connectOverTime = time; }

    /** Time limit in ms for one read, write, notify setup or RSSI read. */
    public int getOperateTimeout() { return operateTimeout; }

    public void setOperateTimeout(int timeout) { this.operateTimeout = timeout; }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public List<BleDevice> getConnectedDevices() {
        return controller == null ? new ArrayList<>() : controller.getConnectedDevices();
    }

    /** BluetoothProfile.STATE_CONNECTED (2), STATE_CONNECTING or STATE_DISCONNECTED. */
    public int getConnectState(BleDevice device) {
        if (controller == null || device == null) return BluetoothProfile.STATE_DISCONNECTED;
        if (controller.getBluetooth(device) != null) return BluetoothProfile.STATE_CONNECTED;
        if (controller.isConnecting(device)) return BluetoothProfile.STATE_CONNECTING;
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /** Scans under the scan rule; nothing happens while Bluetooth is off. */
    public void scan(BleScanCallback callback) {
        if (!isBluetoothEnabled()) return;
        BleScanner.getInstance().scan(bluetoothAdapter, scanRuleConfig, callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().stopScan();
    }

    /** Connects the device; a device already connected or connecting is reported as failed. */
    public void connect(BleDevice device, BleGattCallback callback) {
        if (!isBluetoothEnabled() || controller == null) {
            callback.onConnectFail(device, new OtherException("Bluetooth not enable!"));
            return;
        }
        if (getConnectState(device) != BluetoothProfile.STATE_DISCONNECTED) {
            callback.onConnectFail(device, new OtherException("This device is already connected or connecting!"));
            return;
        }
        controller.newBluetooth(device).connect(application, callback, reconnectCount,
                reconnectInterval, connectOverTime);
    }
}
