/*
 * Receives measurement events on behalf of an EventFilter and passes on only names in the filter's
 * allowed set. Each passed name is put in a new Bundle under the key "events" and delivered to the
 * filter's bridge with code 2.
 */
package app.analytics;

import android.os.Bundle;

import com.android.billingclient.api.a0_2;

import java.util.HashSet;

import app.bridge.EventBridge;
import app.measurement.MeasurementClient;
import app.text.NameMapping;

public final class EventForwarder implements MeasurementClient.EventListener {
  public final EventFilter owner;

  public EventForwarder(EventFilter eventFilter) {
    this.owner = eventFilter;
  }

  @Override
  public final void onEvent(long timestamp, Bundle params, String source, String eventName) {
    EventFilter eventFilter = this.owner;
    if (eventFilter.allowed.contains(eventName)) {
      Bundle bundle = new Bundle();
      HashSet registeredEvents = EventRegistry.events;
      // When translation returns non-null, the translated name is sent; when it returns null, the
      // original name is kept.
      String mapped = NameMapping.translate(eventName, a0_2.B, a0_2.z);
      if (mapped != null) {
        eventName = mapped;
      }
      bundle.putString("events", eventName);
      ((EventBridge) eventFilter.sink).deliver(2, bundle);
    }
  }
}
