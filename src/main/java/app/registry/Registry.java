package app.registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map of named services of the firmware-update core.
 */
public final class Registry {
    public static volatile Registry instance;

    private final ConcurrentHashMap<String, Object> entries = new ConcurrentHashMap<>();

    /** Creates the instance once. */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new Registry();
        }
    }

    public void put(String name, Object value) {
        entries.put(name, value);
    }

    public Object get(String name) {
        return entries.get(name);
    }
}
