package controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import dfu.util.HeatListUtils;

/**
 * What an update controller tells its screen or service, always on the main thread: its own
 * (connection) states, the process states and progress of a run, the device's info and errors.
 */
public abstract class BaseOtaController {

    public interface Callback {
        /** A run or a check failed with [error]; [type] 0 is the run's own error. */
        void onError(int type, int error);

        /** The run moved to process state [state] (521 sending, 258 image active, ...). */
        void onProcessStateChanged(int state);

        void onProgressChanged(DfuProgressInfo progressInfo);

        /** The controller moved to [state]: 2 ready, 512 device info read, 1025 disconnected, 1026 connect failed. */
        void onStateChanged(int state);

        void onTargetInfoChanged(OtaDeviceInfo deviceInfo);
    }

    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public Callback callback;
    public boolean debug;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected BaseOtaController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /** The device with [address], or null without an adapter or with an invalid address. */
    public BluetoothDevice getRemoteDevice(String address) {
        if (bluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return bluetoothAdapter.getRemoteDevice(address);
    }

    protected void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    public void updateState(final int newState) {
        HeatListUtils.debugIf(String.format("controller state 0x%04X", newState), debug);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onStateChanged(newState);
            }
        });
    }

    public void notifyError(final int error) {
        HeatListUtils.warn(String.format("error 0x%04X", error));
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(0, error);
            }
        });
    }

    protected void notifyProcessState(final int processState) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onProcessStateChanged(processState);
            }
        });
    }

    protected void notifyProgress(final DfuProgressInfo progress) {
        final DfuProgressInfo copy = new DfuProgressInfo();
        copy.t = progress.t;
        copy.u = progress.u;
        copy.v = progress.v;
        copy.s = progress.s;
        copy.e = progress.e;
        copy.x = progress.x;
        copy.y = progress.y;
        copy.B = progress.B;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onProgressChanged(copy);
            }
        });
    }

    protected void notifyTargetInfo(final OtaDeviceInfo info) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onTargetInfoChanged(info);
            }
        });
    }
}
