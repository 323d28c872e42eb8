/*
 * Holds the set of event names allowed through and the bridge that receives them. Building one
 * registers an EventForwarder with the measurement client, and the forwarder checks this set on
 * each event.
 */
package app.analytics;

import java.util.HashSet;

import app.bridge.EventBridge;
import app.connector.EventConnector;
import app.measurement.MeasurementClient;

public final class EventFilter {
  public final EventConnector.Listener sink;
  public final HashSet<String> allowed;

  public EventFilter(MeasurementClient measurement, EventBridge sink) {
    this.sink = sink;
    measurement.registerOnMeasurementEventListener(new EventForwarder(this));
    // Starts empty; the app adds the names it forwards (MarsApplication).
    this.allowed = new HashSet<>();
  }
}
