/*
 * One-time setup for logging and shared singletons. initialize caches the application context and
 * switches HeatListUtils to debug output under the Realtek tag. It then creates the AppConfig,
 * ContextManager, Registry and ModuleRegistry instances where they are absent, and registers the
 * rtk-core module. The method is synchronized, so concurrent callers run it one after another.
 */
package app.debug;

import android.content.Context;
import android.os.Build;

import app.config.AppConfig;
import app.manager.ContextManager;
import app.module.ModuleRegistry;
import app.registry.Registry;
import dfu.util.HeatListUtils;

import java.util.Arrays;

public final class DebugLogger {
    public static Context appContext;
    public static boolean initialized;

    public static synchronized void initialize(Context context, DebugInfo debugInfo) {
        // Only the first context is kept; later calls reuse it.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        debugInfo.toString();

        initialized = true;
        HeatListUtils.logLevel = 1;
        HeatListUtils.TAG = "Realtek";
        HeatListUtils.debugEnabled = true;
        if (AppConfig.instance == null) {
            synchronized (AppConfig.class) {
                AppConfig.instance = new AppConfig(context.getApplicationContext(), context.getPackageName());
            }
        }
        appContext.getApplicationContext();
        if (ContextManager.instance == null) {
            ContextManager.init(appContext);
        }

        if (Registry.instance == null) {
            Registry.initialize();
        }

        if (ModuleRegistry.instance == null) {
            synchronized (ModuleRegistry.class) {
                // The second check, made under the class lock, stops a second instance from being
                // created if another path made one in the meantime.
                if (ModuleRegistry.instance == null) {
                    ModuleRegistry.instance = new ModuleRegistry();
                }
            }
        }
        ModuleRegistry.instance.register(new ModuleRegistry.Module("rtk-core"));

        String device = Build.DEVICE;
        String release = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        Arrays.toString(Build.SUPPORTED_ABIS);
    }
}
