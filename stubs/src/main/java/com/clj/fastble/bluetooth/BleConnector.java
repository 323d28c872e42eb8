/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Binds one link to a service and characteristic for an operation, and owns the handler
 * on which operation timeouts are armed: what 65 is a read timeout, 17 a notify timeout, 81 an RSSI
 * timeout (the app arms these itself), 49 a write timeout (armed by write); the message object is
 * the waiting callback.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.OtherException;

import java.util.UUID;

public class BleConnector {
    static final int MSG_NOTIFY_TIMEOUT = 17;
    static final int MSG_WRITE_TIMEOUT = 49;
    static final int MSG_READ_TIMEOUT = 65;
    static final int MSG_RSSI_TIMEOUT = 81;

    private final BleBluetooth bluetooth;
    private final BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object cb = msg.obj;
            switch (msg.what) {
                case MSG_READ_TIMEOUT:
                    if (cb instanceof BleReadCallback && bluetooth.dropCallback(cb)) {
                        ((BleReadCallback) cb).onReadFailure(new OtherException("read timeout"));
                    }
                    break;
                case MSG_NOTIFY_TIMEOUT:
                    if (cb instanceof BleNotifyCallback && bluetooth.dropCallback(cb)) {
                        ((BleNotifyCallback) cb).onNotifyFailure();
                    }
                    break;
                case MSG_RSSI_TIMEOUT:
                    if (cb instanceof BleRssiCallback && bluetooth.dropCallback(cb)) {
                        ((BleRssiCallback) cb).onRssiFailure();
                    }
                    break;
                case MSG_WRITE_TIMEOUT:
                    if (cb instanceof BleWriteCallback && bluetooth.dropCallback(cb)) {
                        ((BleWriteCallback) cb).onWriteFailure(new OtherException("write timeout"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BleConnector(BleBluetooth bluetooth) {
        this.bluetooth = bluetooth;
        this.gatt = bluetooth.getBluetoothGatt();
    }

    /** Looks up the characteristic; it stays null when the service or characteristic is absent. */
    public BleConnector withUuid(String serviceUuid, String characteristicUuid) {
        characteristic = null;
        if (gatt != null && serviceUuid != null && characteristicUuid != null) {
            try {
                BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
                if (service != null) {
                    characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
                }
            } catch (IllegalArgumentException e) {
                characteristic = null;
            }
        }
        return this;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public Handler getHandler() {
        return handler;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void removeNotifyTimeout() {
        handler.removeMessages(MSG_NOTIFY_TIMEOUT);
    }

    /** Writes data in one write to the bound characteristic; the callback hears the result once. */
    public void write(byte[] data, BleWriteCallback callback, String uuid) {
        BluetoothGattCharacteristic ch = characteristic;
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new OtherException("the data to be written is empty"));
            return;
        }
        if (gatt == null || ch == null || (ch.getProperties() & writable) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        handler.removeMessages(MSG_WRITE_TIMEOUT);
        callback.setKey(uuid);
        callback.setHandler(handler);
        bluetooth.addWriteCallback(uuid, callback);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_WRITE_TIMEOUT, callback),
                BleManager.getInstance().getOperateTimeout());
        ch.setValue(data);
        if (!gatt.writeCharacteristic(ch)) {
            handler.removeMessages(MSG_WRITE_TIMEOUT);
            bluetooth.dropCallback(callback);
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
        }
    }
}
