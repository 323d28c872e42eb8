package profile;

import java.util.UUID;

/**
 * GATT UUIDs the update tasks look for before the configured ones are loaded: the OTA service and
 * the client characteristic configuration descriptor (0x2902) that switches notifications on.
 */
public final class IndexedObserver {
    /** The OTA service of the device (the update config's default, {@code DfuConfig.T}). */
    public static final UUID OTA_SERVICE = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212");

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private IndexedObserver() {
    }
}
