package app.analytics;

import android.os.Bundle;

import app.bridge.EventBridge;
import app.measurement.MeasurementClient;

/**
 * Passes every measurement event, unfiltered, to the sink of its {@link LocalProfileDao}: the
 * event name under "name" and its parameters under "params", as message 1 (the filtered
 * forwarder, {@link EventForwarder}, sends message 2).
 */
public final class IndexedObserver implements MeasurementClient.EventListener {
  public final LocalProfileDao owner;

  public IndexedObserver(LocalProfileDao owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent(long timestamp, Bundle params, String source, String eventName) {
    if (eventName == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("name", eventName);
    bundle.putLong("timestampInMillis", timestamp);
    bundle.putBundle("params", params);
    ((EventBridge) owner.sink).deliver(1, bundle);
  }
}
