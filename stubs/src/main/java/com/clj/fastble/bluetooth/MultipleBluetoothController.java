/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Keeps the links: the ones still connecting and the connected ones, by device key.
 * Callers that walk or change the maps synchronize on this controller.
 */
package com.clj.fastble.bluetooth;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipleBluetoothController {
    public final HashMap<String, BleBluetooth> connectedMap = new HashMap<>();
    public final HashMap<String, BleBluetooth> tempMap = new HashMap<>();

    /** The connected link of this device, or null. */
    public synchronized BleBluetooth getBluetooth(BleDevice device) {
        return device == null ? null : connectedMap.get(device.getKey());
    }

    public synchronized boolean isConnecting(BleDevice device) {
        return tempMap.containsKey(device.getKey());
    }

    public synchronized List<BleDevice> getConnectedDevices() {
        List<BleDevice> list = new ArrayList<>();
        for (BleBluetooth b : connectedMap.values()) list.add(b.getDevice());
        return list;
    }

    /** A new link for this device, kept among the connecting ones once it starts. */
    public BleBluetooth newBluetooth(BleDevice device) {
        return new BleBluetooth(device, this);
    }

    synchronized void addConnecting(BleBluetooth bluetooth) {
        tempMap.put(bluetooth.getDevice().getKey(), bluetooth);
    }

    synchronized void moveToConnected(BleBluetooth bluetooth) {
        String key = bluetooth.getDevice().getKey();
        tempMap.remove(key);
        connectedMap.put(key, bluetooth);
    }

    synchronized void remove(BleBluetooth bluetooth) {
        String key = bluetooth.getDevice().getKey();
        if (tempMap.get(key) == bluetooth) tempMap.remove(key);
        if (connectedMap.get(key) == bluetooth) connectedMap.remove(key);
    }
}
