package ble;

import java.util.UUID;

/** UUIDs of the Bluetooth base: a 16-bit short UUID widened to 128 bits. */
public final class UuidHelper {
    private static final long BASE_LSB = 0x800000805F9B34FBL;

    /** e.g. 0x2A26 gives 00002a26-0000-1000-8000-00805f9b34fb. */
    public static UUID fromShortUuid(int shortUuid) {
        return new UUID(((long) (shortUuid & 0xFFFF) << 32) | 0x1000L, BASE_LSB);
    }

    private UuidHelper() {
    }
}
