package runtime;

import android.content.Context;

/** The context the update controller and its service proxy run in, and their log switch. */
public final class SdkRuntime {
    public static Context context;
    /** Whether the controller logs its connection steps. */
    public static boolean debugEnabled;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private SdkRuntime() {
    }
}
