/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. One GATT link: connects (with retries and a time limit), discovers services, and hands
 * each GATT result to the callback registered for its characteristic, on the main thread.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleBaseCallback;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;

import java.util.HashMap;

public class BleBluetooth {
    /** Set by the app just before disconnect(), so onDisConnected reports the drop as asked for. */
    public boolean isActiveDisconnect;

    private final BleDevice device;
    private final MultipleBluetoothController controller;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, BleReadCallback> readCallbacks = new HashMap<>();
    private final HashMap<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final HashMap<String, BleWriteCallback> writeCallbacks = new HashMap<>();
    private BleRssiCallback rssiCallback;

    private BleGattCallback connectCallback;
    private BluetoothGatt gatt;
    private Context context;
    private boolean connected;
    private int retriesLeft;
    private long retryInterval;

    private final Runnable connectTimeout = () -> failConnect("connect timeout");

    BleBluetooth(BleDevice device, MultipleBluetoothController controller) {
        this.device = device;
        this.controller = controller;
    }

    public BleDevice getDevice() {
        return device;
    }

    public synchronized BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public synchronized void addReadCallback(String uuid, BleReadCallback callback) {
        readCallbacks.put(uuid, callback);
    }

    public synchronized void addNotifyCallback(String uuid, BleNotifyCallback callback) {
        notifyCallbacks.put(uuid, callback);
    }

    public synchronized void addWriteCallback(String uuid, BleWriteCallback callback) {
        writeCallbacks.put(uuid, callback);
    }

    public synchronized void addRssiCallback(BleRssiCallback callback) {
        rssiCallback = callback;
    }

    /** Forgets a callback whose operation timed out; false when its result already came. */
    synchronized boolean dropCallback(Object callback) {
        if (callback == rssiCallback) {
            rssiCallback = null;
            return true;
        }
        return readCallbacks.values().remove(callback) || notifyCallbacks.values().remove(callback)
                || writeCallbacks.values().remove(callback);
    }

    /** Starts the connect; the callback hears onStartConnect now and the outcome later. */
    public synchronized void connect(Context context, BleGattCallback callback, int retries,
                              long interval, long timeout) {
        this.context = context;
        connectCallback = callback;
        retriesLeft = Math.max(retries, 0);
        retryInterval = interval;
        isActiveDisconnect = false;
        controller.addConnecting(this);
        callback.onStartConnect();
        if (timeout > 0) mainHandler.postDelayed(connectTimeout, timeout);
        openGatt();
    }

    private void openGatt() {
        BluetoothDevice bt = device.getDevice();
        gatt = bt.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) failConnect("connectGatt returned null");
    }

    /** Drops the link; onDisConnected follows when the stack reports it. */
    public synchronized void disconnect() {
        // Unlike FastBle's own disconnect(), which sets isActiveDisconnect to true before dropping
        // the link, this stub leaves the flag unchanged, so onDisConnected reports an active drop
        // only when the caller set it first.
        if (gatt != null) gatt.disconnect();
    }

    /** Closes the link at once, without telling the connect callback, and forgets all callbacks. */
    public synchronized void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
        readCallbacks.clear();
        notifyCallbacks.clear();
        writeCallbacks.clear();
        rssiCallback = null;
    }

    private void failConnect(String why) {
        final BleGattCallback cb;
        synchronized (this) {
            if (connected || connectCallback == null) return;
            mainHandler.removeCallbacks(connectTimeout);
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            controller.remove(this);
            cb = connectCallback;
            connectCallback = null;
        }
        mainHandler.post(() -> cb.onConnectFail(device, new OtherException(why)));
    }

    private void onLinkUp() {
        final BleGattCallback cb;
        synchronized (this) {
            if (connected || connectCallback == null) return;
            connected = true;
            mainHandler.removeCallbacks(connectTimeout);
            controller.moveToConnected(this);
            cb = connectCallback;
        }
        mainHandler.post(() -> cb.onConnectSuccess(device));
    }

    private void onLinkDown(int status) {
        final BleGattCallback cb;
        final boolean active;
        synchronized (this) {
            if (!connected) {
                // still connecting: try again while retries are left
                if (connectCallback != null && !isActiveDisconnect && retriesLeft > 0 && gatt != null) {
                    retriesLeft--;
                    final BluetoothGatt old = gatt;
                    gatt = null;
                    old.close();
                    mainHandler.postDelayed(() -> {
                        synchronized (BleBluetooth.this) {
                            if (connectCallback != null && !connected) openGatt();
                        }
                    }, retryInterval);
                    return;
                }
                failConnect("connect failed, gatt status " + status);
                return;
            }
            connected = false;
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            controller.remove(this);
            cb = connectCallback;
            connectCallback = null;
            active = isActiveDisconnect;
        }
        if (cb != null) mainHandler.post(() -> cb.onDisConnected(active, device));
    }

    private static void cancelTimeout(BleBaseCallback cb, int what) {
        Handler h = cb.getHandler();
        if (h != null) h.removeMessages(what, cb);
    }

    private void onRead(BluetoothGattCharacteristic ch, byte[] value, int status) {
        final BleReadCallback cb;
        synchronized (this) {
            cb = readCallbacks.remove(ch.getUuid().toString());
        }
        if (cb == null) return;
        cancelTimeout(cb, BleConnector.MSG_READ_TIMEOUT);
        final byte[] data = value == null ? null : value.clone();
        mainHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) cb.onReadSuccess(data);
            else cb.onReadFailure(new OtherException("gatt read status " + status));
        });
    }

    private void onChanged(BluetoothGattCharacteristic ch, byte[] value) {
        final BleNotifyCallback cb;
        synchronized (this) {
            // The callback is found by exact key match on UUID.toString(), which is lowercase, and
            // only notify callbacks are searched; FastBle's own class compares registered keys
            // ignoring case and also checks its indicate callbacks.
            cb = notifyCallbacks.get(ch.getUuid().toString());
        }
        if (cb == null) return;
        final byte[] data = value == null ? null : value.clone();
        mainHandler.post(() -> cb.onCharacteristicChanged(data));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (BleBluetooth.this) {
                    if (gatt == null) gatt = g;
                }
                if (!g.discoverServices()) failConnect("discoverServices refused");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED
                    || status != BluetoothGatt.GATT_SUCCESS) {
                onLinkDown(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) onLinkUp();
            else failConnect("service discovery failed, gatt status " + status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            onRead(ch, ch.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch,
                                         byte[] value, int status) {
            onRead(ch, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final BleWriteCallback cb;
            synchronized (BleBluetooth.this) {
                cb = writeCallbacks.remove(ch.getUuid().toString());
            }
            if (cb == null) return;
            cancelTimeout(cb, BleConnector.MSG_WRITE_TIMEOUT);
            final byte[] data = ch.getValue() == null ? null : ch.getValue().clone();
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onWriteSuccess(data);
                else cb.onWriteFailure(new OtherException("gatt write status " + status));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            onChanged(ch, ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch,
                                            byte[] value) {
            onChanged(ch, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            final BleNotifyCallback cb;
            synchronized (BleBluetooth.this) {
                // Only notify callbacks are matched, by the exact lowercase UUID string; FastBle
                // also matches indicate callbacks here and ignores case.
                cb = notifyCallbacks.get(descriptor.getCharacteristic().getUuid().toString());
            }
            if (cb == null) return;
            cancelTimeout(cb, BleConnector.MSG_NOTIFY_TIMEOUT);
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onNotifySuccess();
                else cb.onNotifyFailure();
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            final BleRssiCallback cb;
            synchronized (BleBluetooth.this) {
                cb = rssiCallback;
                rssiCallback = null;
            }
            if (cb == null) return;
            cancelTimeout(cb, BleConnector.MSG_RSSI_TIMEOUT);
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onRssiSuccess(rssi);
                else cb.onRssiFailure();
            });
        }
    };
}
