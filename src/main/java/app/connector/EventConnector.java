package app.connector;

/**
 * Connects measurement events to the app; {@link Listener} is the receiving side.
 */
public interface EventConnector {

    /** Receiver of forwarded events. */
    interface Listener {
    }
}
