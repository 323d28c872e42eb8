package app.manager;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own.
 */
public final class ContextManager {
    public static volatile ContextManager instance;

    public final Context context;

    private ContextManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Creates the instance once; later calls keep the first context. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ContextManager(context);
        }
    }
}
