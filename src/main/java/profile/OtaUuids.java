package profile;

import java.util.UUID;

import ble.UuidHelper;

/**
 * Characteristics of the device's OTA service: the one that sends it into its OTA mode, and the
 * ones it tells its address and its update capabilities through.
 */
public final class OtaUuids {
    /** Written with {@link #ENTER_OTA_MODE_COMMAND} to send the device into its OTA mode. */
    public static final UUID ENTER_OTA_MODE_CHARACTERISTIC = UuidHelper.fromShortUuid(0xFFD1);
    /** Read: the device's Bluetooth address (6 bytes). */
    public static final UUID MAC_ADDR_CHARACTERISTIC = UuidHelper.fromShortUuid(0xFFD2);
    /** Read: the device's update capabilities (see {@code OtaDeviceInfo.h}). */
    public static final UUID DEVICE_INFO_CHARACTERISTIC = UuidHelper.fromShortUuid(0xFFF1);
    /** OPCODE_ENTER_OTA_MODE. */
    public static final byte[] ENTER_OTA_MODE_COMMAND = {0x01};

    private OtaUuids() {
    }
}
