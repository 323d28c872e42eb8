package com.norlabex.mars.adapters

import android.bluetooth.BluetoothDevice

/**
 * One row of the scanned-device list: the signal icon chosen from the RSSI, the device and the
 * RSSI itself.
 */
class BleItem(val signalIcon: Int, val _bledev: BluetoothDevice, val rssi: Int)
