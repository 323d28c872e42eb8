package app.bridge;

import android.os.Bundle;

import app.connector.EventConnector;

/**
 * Receiver of forwarded measurement events: {@code what} tells which forwarder sent it, the
 * bundle carries the event name under "events".
 */
public interface EventBridge extends EventConnector.Listener {
    void deliver(int what, Bundle data);
}
