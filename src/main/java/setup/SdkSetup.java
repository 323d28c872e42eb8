package setup;

import android.content.Context;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.DfuService;

import app.debug.DebugInfo;
import app.debug.DebugLogger;
import ble.GattConnectionManager;
import dfu.gatt.GattDfuTask2;
import dfu.util.HeatListUtils;

/**
 * Sets up the firmware-update classes once: the core ({@link DebugLogger}), the log switch, the
 * shared GATT connection manager and the task the update service runs ({@link GattDfuTask2}).
 */
public final class SdkSetup {
    public static Context context;
    public static SdkOptions options;

    public static synchronized void init(Context ctx, SdkOptions opts) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        DebugLogger.initialize(context, new DebugInfo());
        options = opts != null ? opts : new SdkOptions();
        HeatListUtils.debugEnabled = options.debug;
        if (GattConnectionManager.instance == null) {
            GattConnectionManager.instance = new GattConnectionManager(context);
        }
        DfuService.taskFactory = new DfuService.TaskFactory() {
            @Override
            public DfuService.Task create(DfuService service, DfuConfig config, DfuService.c listener) {
                return new GattDfuTask2(service, config, listener);
            }
        };
    }

    private SdkSetup() {
    }
}
