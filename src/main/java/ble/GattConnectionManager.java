/*
 * Gives the firmware-update classes one shared GATT connection per device address, with each
 * connection's events fanned out to every callback registered for that address. connect stores the
 * BluetoothGatt in gattMap and gives the stack a Dispatcher bound to the address. The Dispatcher
 * records the connected state and forwards each event to the address's callback list. disconnect
 * keeps the gatt in gattMap, so a later connect reuses it through gatt.connect(); close drops both
 * the gatt and its state.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dfu.util.HeatListUtils;

/**
 * Keeps one GATT connection to each device for the firmware-update classes, and hands each of its
 * events to every callback registered for that device. Made by {@code SdkSetup.init}.
 */
public final class GattConnectionManager {
    /** The one manager, once the SDK is set up. */
    public static GattConnectionManager instance;

    public final Context context;
    /** The open connection of each device, by address. */
    public final Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let callbacks register or unregister while a Dispatcher loop runs, since
     * each loop walks a snapshot.
     */
    private final Map<String, List<BluetoothGattCallback>> callbacks = new ConcurrentHashMap<>();
    /**
     * True only after an event with GATT_SUCCESS and STATE_CONNECTED; any other state change
     * stores false, and close removes the entry.
     */
    private final Map<String, Boolean> connected = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GattConnectionManager(Context context) {
        // The application context is kept when there is one, so the shared manager holds no
        // activity; otherwise the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerCallback(String address, BluetoothGattCallback callback) {
        if (address == null || callback == null) return;
        List<BluetoothGattCallback> list = callbacks.get(address);
        // The list is made on the first registration for an address and is never removed, even
        // when it empties.
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(address, list);
        }
        // Duplicates are skipped, so a callback passed to connect twice still gets each event
        // once.
        if (!list.contains(callback)) list.add(callback);
    }

    public void unregisterCallback(String address, BluetoothGattCallback callback) {
        if (address == null) return;
        List<BluetoothGattCallback> list = callbacks.get(address);
        if (list != null) list.remove(callback);
    }

    /**
     * Connects to [address] and registers [callback] for it. When the device is connected
     * already, the callback is told so at once. Returns false when there is no such device.
     */
    public boolean connect(String address, final BluetoothGattCallback callback) {
        // Registering before any connect call lets this callback receive the first state change of
        // a new connection.
        registerCallback(address, callback);
        BluetoothGatt gatt = gattMap.get(address);
        if (gatt != null) {
            if (Boolean.TRUE.equals(connected.get(address))) {
                // Told from the main thread, as a stack reports it, not inside the caller's call.
                final BluetoothGatt open = gatt;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnectionStateChange(open, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
                    }
                });
                return true;
            }
            // A known but unconnected gatt is reconnected in place, and its Dispatcher keeps
            // delivering events.
            return gatt.connect();
        }
        BluetoothAdapter adapter = adapter();
        // An address that fails checkBluetoothAddress would make getRemoteDevice throw, so it is
        // refused here.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            HeatListUtils.warn("no adapter or invalid address: " + address);
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect is false, so the stack makes a direct connection attempt rather than waiting
        // for the device to appear.
        gatt = device.connectGatt(context, false, new Dispatcher(address));
        // On failure nothing is stored, but the callback stays registered for the address.
        if (gatt == null) return false;
        gattMap.put(address, gatt);
        return true;
    }

    /** Disconnects [address]; the connection stays open for a later {@link #connect}. */
    public void disconnect(String address) {
        BluetoothGatt gatt = address == null ? null : gattMap.get(address);
        if (gatt != null) gatt.disconnect();
    }

    /** Disconnects [address] and closes its connection. */
    public void close(String address) {
        BluetoothGatt gatt = address == null ? null : gattMap.remove(address);
        // Clearing the state stops a later connect from reporting a stale connection for a new
        // gatt.
        connected.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is missing.
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /** Hands each event of one device's connection to the callbacks registered for it. */
    private final class Dispatcher extends BluetoothGattCallback {
        private final String address;

        Dispatcher(String address) {
            this.address = address;
        }

        private List<BluetoothGattCallback> targets() {
            List<BluetoothGattCallback> list = callbacks.get(address);
            // With no registered list, the event is dropped.
            return list != null ? list : new CopyOnWriteArrayList<BluetoothGattCallback>();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The state is stored before forwarding, so a callback that calls connect from here
            // sees it. For example, status 0 with STATE_CONNECTED stores true, while
            // STATE_DISCONNECTED or a non-zero status stores false.
            connected.put(address, status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED);
            for (BluetoothGattCallback cb : targets()) cb.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattCallback cb : targets()) cb.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            for (BluetoothGattCallback cb : targets()) cb.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            // This overload passes the value separately. Setting it on the characteristic lets
            // callbacks that use only the older overload read it through getValue.
            c.setValue(value);
            for (BluetoothGattCallback cb : targets()) cb.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            for (BluetoothGattCallback cb : targets()) cb.onCharacteristicWrite(gatt, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            for (BluetoothGattCallback cb : targets()) cb.onCharacteristicChanged(gatt, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            // Same as the read path: the value is copied into the characteristic before forwarding
            // to the older overload.
            c.setValue(value);
            for (BluetoothGattCallback cb : targets()) cb.onCharacteristicChanged(gatt, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            for (BluetoothGattCallback cb : targets()) cb.onDescriptorWrite(gatt, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            for (BluetoothGattCallback cb : targets()) cb.onMtuChanged(gatt, mtu, status);
        }
    }
}
