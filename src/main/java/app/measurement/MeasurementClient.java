package app.measurement;

import android.os.Bundle;

/**
 * Source of measurement events; listeners registered with it hear every event.
 */
public interface MeasurementClient {

    void registerOnMeasurementEventListener(EventListener listener);

    /** Told of each measurement event. */
    interface EventListener {
        void onEvent(long timestamp, Bundle params, String source, String eventName);
    }
}
