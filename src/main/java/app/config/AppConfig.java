package app.config;

import android.content.Context;

/**
 * Process-wide settings of the firmware-update core: the application context and package name
 * it was set up with. {@link app.debug.DebugLogger} creates the one instance.
 */
public final class AppConfig {
    public static volatile AppConfig instance;

    public final Context context;
    public final String packageName;

    public AppConfig(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}
