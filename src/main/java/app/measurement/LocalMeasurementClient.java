package app.measurement;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's measurement client, kept on the device: each event logged here is handed, with the
 * time it was logged, to every registered listener. No outside service is called.
 */
public final class LocalMeasurementClient implements MeasurementClient {
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void registerOnMeasurementEventListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Logs the event {@code name} from {@code source} with its parameters. */
    public void logEvent(String source, String name, Bundle params) {
        long timestamp = System.currentTimeMillis();
        for (EventListener listener : listeners) {
            listener.onEvent(timestamp, params, source, name);
        }
    }
}
