package app.analytics;

import java.util.HashSet;

/**
 * Names of the measurement events the app has registered; empty until names are added.
 */
public final class EventRegistry {
    public static final HashSet<String> events = new HashSet<>();

    private EventRegistry() {
    }
}
