package proxy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.realsil.sdk.dfu.DfuService;

import dfu.util.HeatListUtils;

/**
 * The client side of the update service: binds {@link DfuService}, registers the controller's
 * listener with it, and unbinds again. [service] is null until the binding is made.
 */
public class OtaServiceProxy {
    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public volatile DfuService service;
    private final DfuService.c listener;
    private final Runnable onBound;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof DfuService.LocalBinder)) {
                HeatListUtils.warn("unexpected binder for " + name);
                return;
            }
            service = ((DfuService.LocalBinder) binder).getService();
            service.registerCallback(listener);
            HeatListUtils.info("DfuService connected");
            if (onBound != null) onBound.run();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /** Binds the service; [onBound] runs once it is bound. */
    public OtaServiceProxy(Context context, DfuService.c listener, Runnable onBound) {
        this.context = context;
        this.listener = listener;
        this.onBound = onBound;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        bound = context.bindService(new Intent(context, DfuService.class), connection, Context.BIND_AUTO_CREATE);
        if (!bound) HeatListUtils.warn("DfuService can't be bound");
    }

    /** Aborts the update the service runs, if any. */
    public void abort() {
        DfuService s = service;
        if (s != null) s.abort();
    }

    /** Unregisters from the service and unbinds it. */
    public void close() {
        DfuService s = service;
        if (s != null) s.unregisterCallback(listener);
        service = null;
        if (bound) {
            bound = false;
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                HeatListUtils.warn("unbind: " + e.getMessage());
            }
        }
    }
}
