package controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.realsil.sdk.dfu.DfuService;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import bank.BankManager;
import ble.GattConnectionManager;
import ble.UuidHelper;
import dfu.util.HeatListUtils;
import profile.OtaUuids;
import proxy.OtaServiceProxy;
import runtime.SdkRuntime;

/**
 * Controls a firmware update of one device: connects to it and reads what it tells about itself
 * over its OTA service (state 512 once read), and holds the proxy of the update service that runs
 * the update. One controller for the app.
 */
public class OtaController extends BaseOtaController {
    private static OtaController instance;

    public OtaServiceProxy proxy;
    public BankManager bankManager;
    public GattConnectionManager connectionManager;
    public ConnectRequest connectRequest;
    public String deviceAddress;
    public BluetoothDevice bluetoothDevice;
    public int retryCount;
    public int bondState;
    private volatile OtaDeviceInfo otaDeviceInfo;
    private final Deque<BluetoothGattCharacteristic> pendingReads = new ArrayDeque<>();
    /** The image version characteristics' values, one after the other. */
    private final ByteArrayOutputStream versionBytes = new ByteArrayOutputStream();

    /** Reads the device's OTA characteristics once it is connected. */
    public final BluetoothGattCallback connectionCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.discoverServices()) updateState(1026);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (status != BluetoothGatt.GATT_SUCCESS && retryCount-- > 0 && connect(deviceAddress)) {
                    return;
                }
                updateState(status == BluetoothGatt.GATT_SUCCESS ? 1025 : 1026);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            OtaDeviceInfo info = new OtaDeviceInfo(0, 0);
            otaDeviceInfo = info;
            BluetoothGattService ota = gatt.getService(UUID.fromString(new DfuConfig().T));
            synchronized (pendingReads) {
                pendingReads.clear();
                versionBytes.reset();
                if (ota != null) {
                    addRead(ota.getCharacteristic(OtaUuids.DEVICE_INFO_CHARACTERISTIC));
                    for (int id = 0xFFE0; id < 0xFFEF; id++) {
                        BluetoothGattCharacteristic c = ota.getCharacteristic(UuidHelper.fromShortUuid(id));
                        if (c == null) break;
                        addRead(c);
                    }
                } else {
                    HeatListUtils.warn("OTA service not found");
                }
            }
            readNext(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            OtaDeviceInfo info = otaDeviceInfo;
            if (status == BluetoothGatt.GATT_SUCCESS && info != null) {
                byte[] value = c.getValue();
                if (OtaUuids.DEVICE_INFO_CHARACTERISTIC.equals(c.getUuid())) {
                    info.h(0, value);
                } else if (value != null) {
                    versionBytes.write(value, 0, value.length);
                }
            }
            readNext(gatt);
        }
    };

    private void addRead(BluetoothGattCharacteristic c) {
        if (c != null) pendingReads.add(c);
    }

    private void readNext(BluetoothGatt gatt) {
        BluetoothGattCharacteristic next;
        synchronized (pendingReads) {
            next = pendingReads.poll();
        }
        if (next != null && gatt.readCharacteristic(next)) return;
        OtaDeviceInfo info = otaDeviceInfo;
        if (info != null) info.i(versionBytes.toByteArray());
        HeatListUtils.infoWhen(String.valueOf(info), debug);
        updateState(512);
    }

    /** The update service reports a run: process states, progress, device info, errors. */
    private final DfuService.c serviceListener = new DfuService.c() {
        @Override
        public void f(OtaDeviceInfo info) {
            notifyTargetInfo(info);
        }

        @Override
        public void g(int errCode) {
            notifyError(errCode);
        }

        @Override
        public void a(int processState) {
            notifyProcessState(processState);
        }

        @Override
        public void b(DfuProgressInfo progress) {
            notifyProgress(progress);
        }
    };

    protected OtaController(Context context) {
        super(context);
        debug = SdkRuntime.debugEnabled;
        if (GattConnectionManager.instance == null) {
            GattConnectionManager.instance = new GattConnectionManager(this.context);
        }
        connectionManager = GattConnectionManager.instance;
    }

    /** The app's controller, made (and its service bound) on first use. */
    public static synchronized OtaController getInstance(Context context) {
        if (instance == null) {
            instance = new OtaController(context);
            instance.initialize();
        }
        return instance;
    }

    /** Binds the update service; state 2 once it is bound. */
    public void initialize() {
        if (proxy != null) return;
        proxy = new OtaServiceProxy(context, serviceListener, new Runnable() {
            @Override
            public void run() {
                updateState(2);
            }
        });
    }

    /** What the device told about itself on the last connection, or null. */
    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    /** Connects to [address] to read its OTA info. Returns false when the connection can't be started. */
    public boolean connect(String address) {
        if (address == null || connectionManager == null) return false;
        otaDeviceInfo = null;
        return connectionManager.connect(address, connectionCallback);
    }

    /** Aborts the update the service runs, if any. */
    public void stopProcess() {
        if (proxy != null) proxy.abort();
    }

    /** Lets go of the device and the service; the next {@link #getInstance} makes a new controller. */
    public void destroy() {
        if (connectionManager != null && deviceAddress != null) {
            connectionManager.unregisterCallback(deviceAddress, connectionCallback);
        }
        if (proxy != null) {
            proxy.close();
            proxy = null;
        }
        callback = null;
        synchronized (OtaController.class) {
            if (instance == this) instance = null;
        }
    }
}
