/*
 * Keeps the bridge as its sink and, while being built, registers an IndexedObserver on itself with
 * the measurement client.
 */
package app.analytics;

import app.bridge.EventBridge;
import app.connector.EventConnector;
import app.measurement.MeasurementClient;

public final class LocalProfileDao {
  public final EventConnector.Listener sink;

  public LocalProfileDao(MeasurementClient measurement, EventBridge sink) {
    this.sink = sink;
    measurement.registerOnMeasurementEventListener(new IndexedObserver(this));
  }
}
