package core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.DfuService;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.util.Locale;

import ble.GattConnectionManager;
import dfu.util.HeatListUtils;
import parser.FirmwareParser;
import profile.IndexedObserver;

/**
 * The thread an update runs on, and its GATT steps: each request is written and the thread waits
 * (bounded) until the connection's callback reports it done. The states of the connection and of
 * the run go to the service's listener.
 */
public abstract class DfuTaskBase extends Thread implements DfuService.Task {
    public static final int WAIT_TIMEOUT = 10000;

    public final DfuService context;
    public final DfuConfig dfuConfig;
    /** Told of the device info, the states, the progress and the error of the run. */
    public final DfuService.c progressListener;
    public final DfuProgressInfo dfuProgressInfo = new DfuProgressInfo();
    public final BluetoothAdapter bluetoothAdapter;
    public final GattConnectionManager gattManager;
    public boolean debugEnabled = HeatListUtils.debugEnabled;

    /** OTA work mode of the run (0 normal: the device is sent into its OTA mode first). */
    public int mOtaMode;
    public volatile int mProcessState = 257;
    public volatile int mConnectionState;
    public volatile int mErrorState;
    public volatile boolean aborted;

    public BluetoothGatt gatt;
    /** Runs the service discovery after a connection; null discovers at once. */
    public Handler handler;
    public final Runnable discoverRunnable = new Runnable() {
        @Override
        public void run() {
            discoverServices();
        }
    };

    public final Object connectLock = new Object();
    public volatile boolean connectDone;
    public final Object readLock = new Object();
    public volatile boolean readDone;
    public volatile byte[] readValue;
    public final Object writeLock = new Object();
    public volatile boolean writeDone;
    public volatile boolean writeBusy;
    public final Object notifyLock = new Object();
    public volatile byte[] notificationData;
    public volatile boolean notificationReceived;
    public final Object busyLock = new Object();
    public volatile boolean remoteBusyMode;
    private final Object stateLock = new Object();
    public volatile boolean descriptorEnabled;
    public volatile boolean mtuChanged;

    /** Bytes a data packet carries. */
    public int MAX_PACKET_SIZE = 20;
    public int currentMaxBufferSize = 256;
    public int bufferCheckMtuSize = 20;

    protected DfuTaskBase(DfuService context, DfuConfig config, DfuService.c listener) {
        this.context = context;
        this.dfuConfig = config;
        this.progressListener = listener;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        if (GattConnectionManager.instance == null) {
            GattConnectionManager.instance = new GattConnectionManager(context);
        }
        this.gattManager = GattConnectionManager.instance;
        this.mOtaMode = config.s;
    }

    public final DfuConfig config() {
        return dfuConfig;
    }

    public final DfuProgressInfo progressInfo() {
        return dfuProgressInfo;
    }

    /** The run moves to process state [state]. */
    public void setState(int state) {
        mProcessState = state;
        HeatListUtils.info(">> " + HeatListUtils.processStateName(state));
        if (progressListener != null) progressListener.a(state);
    }

    public void setConnectionState(int state) {
        mConnectionState = state;
        HeatListUtils.debugWhen(String.format(Locale.US, "connection state 0x%04X", state), debugEnabled);
    }

    /** Aborts the run: every wait ends and the next step throws "user aborted". */
    @Override
    public void abort() {
        aborted = true;
        wakeAll();
    }

    private void wakeAll() {
        for (Object lock : new Object[]{connectLock, readLock, writeLock, notifyLock, busyLock, stateLock}) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public void discoverServices() {
        BluetoothGatt g = gatt;
        if (g == null || !g.discoverServices()) {
            HeatListUtils.warn("discoverServices failed");
            mErrorState = 0x800 | BluetoothGatt.GATT_FAILURE;
            synchronized (connectLock) {
                connectDone = true;
                connectLock.notifyAll();
            }
        }
    }

    /** A descriptor write or an MTU change was reported. */
    public void onStateChanged() {
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
    }

    /**
     * Writes [value] to [characteristic] and waits for the write to be reported. Returns true when
     * it was; throws with the error state otherwise.
     */
    public boolean writeControl(BluetoothGattCharacteristic characteristic, byte[] value, boolean ignoreDisconnect)
            throws DfuException {
        if (aborted) throw new DfuException("user aborted", 4128);
        if (characteristic == null || gatt == null) {
            throw new DfuException("characteristic not found", 263);
        }
        mErrorState = 0;
        writeDone = false;
        // A response read after this request must be the answer to it, not an older one.
        synchronized (notifyLock) {
            notificationData = null;
        }
        characteristic.setValue(value);
        boolean started = gatt.writeCharacteristic(characteristic);
        if (!started) {
            if (ignoreDisconnect) return false;
            throw new DfuException("write characteristic failed", 267);
        }
        waitFor(writeLock, WAIT_TIMEOUT, WaitKind.WRITE);
        if (mErrorState != 0) {
            if (ignoreDisconnect && (mErrorState & 0x800) != 0) return true;
            throw new DfuException("write characteristic failed", mErrorState);
        }
        if (!writeDone) {
            throw new DfuException("no write response", 267);
        }
        return true;
    }

    /** Reads [characteristic] and waits for its value. */
    public byte[] readCharacteristic(BluetoothGattCharacteristic characteristic) throws DfuException {
        if (aborted) throw new DfuException("user aborted", 4128);
        if (characteristic == null || gatt == null) return null;
        mErrorState = 0;
        readDone = false;
        readValue = null;
        if (!gatt.readCharacteristic(characteristic)) {
            HeatListUtils.warn("readCharacteristic failed: " + characteristic.getUuid());
            return null;
        }
        waitFor(readLock, WAIT_TIMEOUT, WaitKind.READ);
        if (mErrorState != 0) {
            throw new DfuException("read characteristic failed", mErrorState);
        }
        return readDone ? readValue : null;
    }

    /** Switches notifications of [characteristic] on (locally and in its 0x2902 descriptor). */
    public void enableNotify(BluetoothGatt g, BluetoothGattCharacteristic characteristic) throws DfuException {
        if (g == null || characteristic == null) {
            throw new DfuException("characteristic not found", 263);
        }
        g.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor cccd = characteristic.getDescriptor(IndexedObserver.CLIENT_CHARACTERISTIC_CONFIG);
        if (cccd == null) return;
        descriptorEnabled = false;
        mErrorState = 0;
        boolean started;
        if (Build.VERSION.SDK_INT >= 33) {
            started = g.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    == android.bluetooth.BluetoothStatusCodes.SUCCESS;
        } else {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            started = g.writeDescriptor(cccd);
        }
        if (started) {
            synchronized (stateLock) {
                long end = System.currentTimeMillis() + WAIT_TIMEOUT;
                while (!descriptorEnabled && mErrorState == 0 && !aborted && System.currentTimeMillis() < end) {
                    try {
                        stateLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        if (!descriptorEnabled) {
            throw new DfuException("enable notification failed", mErrorState != 0 ? mErrorState : 263);
        }
    }

    /** Asks for a larger MTU and waits (bounded) for the answer; the packet size follows it if configured. */
    public void requestMtu(BluetoothGatt g) {
        if (g == null) return;
        mtuChanged = false;
        if (!g.requestMtu(247)) return;
        synchronized (stateLock) {
            long end = System.currentTimeMillis() + 3000;
            while (!mtuChanged && !aborted && System.currentTimeMillis() < end) {
                try {
                    stateLock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    public void setMaxBufferSize(int size) {
        if (size > 0) currentMaxBufferSize = size;
    }

    public void setBufferCheckMtuSize(int size) {
        if (size > 0) bufferCheckMtuSize = size;
    }

    /** Writes the first [length] bytes of [packet] to the data characteristic and waits for the write. */
    public void writePacket(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] packet, int length,
                            boolean last) throws DfuException {
        if (g == null || characteristic == null) throw new DfuException("characteristic not found", 263);
        byte[] value = new byte[length];
        System.arraycopy(packet, 0, value, 0, length);
        int tries = 0;
        do {
            if (aborted) throw new DfuException("user aborted", 4128);
            mErrorState = 0;
            writeDone = false;
            writeBusy = false;
            characteristic.setValue(value);
            if (!g.writeCharacteristic(characteristic)) {
                throw new DfuException("write image packet failed", 267);
            }
            waitFor(writeLock, WAIT_TIMEOUT, WaitKind.WRITE);
            if (mErrorState != 0) throw new DfuException("write image packet failed", mErrorState);
            if (!writeDone) throw new DfuException("no write response", 267);
        } while (writeBusy && ++tries < 3);
        if (writeBusy) throw new DfuException("device busy", 267);
    }

    /** Waits while the device reports itself busy. */
    public void checkRemoteBusy() throws DfuException {
        synchronized (busyLock) {
            long end = System.currentTimeMillis() + WAIT_TIMEOUT;
            while (remoteBusyMode && !aborted && System.currentTimeMillis() < end) {
                try {
                    busyLock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (remoteBusyMode) throw new DfuException("device stays busy", 0x0108);
    }

    /** Disconnects [g] and waits (bounded) for the disconnection. */
    public void disconnectGatt(BluetoothGatt g) {
        if (g == null) return;
        connectDone = false;
        g.disconnect();
        synchronized (connectLock) {
            long end = System.currentTimeMillis() + 3000;
            while (mConnectionState != 0 && System.currentTimeMillis() < end) {
                try {
                    connectLock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /** Closes [g] and forgets it. */
    public void closeGatt(BluetoothGatt g) {
        if (g == null) return;
        String address = g.getDevice() != null ? g.getDevice().getAddress() : null;
        if (address != null && gattManager != null && gattManager.gattMap.get(address) == g) {
            gattManager.close(address);
        } else {
            g.close();
        }
        if (gatt == g) gatt = null;
        setConnectionState(0);
    }

    /** Ends the link to the device. */
    public void disconnectLink() {
        BluetoothGatt g = gatt;
        disconnectGatt(g);
        closeGatt(g);
    }

    private enum WaitKind { WRITE, READ }

    private void waitFor(Object lock, long timeout, WaitKind kind) {
        synchronized (lock) {
            long end = System.currentTimeMillis() + timeout;
            while (!(kind == WaitKind.WRITE ? writeDone : readDone) && mErrorState == 0 && !aborted
                    && System.currentTimeMillis() < end) {
                try {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    mErrorState = 259;
                    break;
                }
            }
        }
    }

    /** "C0:FF:EE:52:31:01" gives the six address bytes in that order; null for no address. */
    public static byte[] addressToBytes(String address) {
        if (address == null) return null;
        String[] parts = address.split(":");
        byte[] bytes = new byte[parts.length];
        for (int k = 0; k < parts.length; k++) {
            bytes[k] = (byte) Integer.parseInt(parts[k], 16);
        }
        return bytes;
    }

    /** CRC-16 of the first [length] bytes of [buffer], as the device checks a buffer. */
    public static short calculateCrc(int length, byte[] buffer) {
        return (short) FirmwareParser.crc16(buffer, 0, Math.min(length, buffer.length));
    }
}
