package com.norlabex.mars.ble

import java.util.UUID

/**
 * UUIDs and advertised names of the roaster. Commands are written to, and answers notified on,
 * one characteristic of the roaster's service; its model, firmware and hardware texts are read
 * from the standard device-information service (0x180A: 2A25 serial/model, 2A26 firmware, 2A27
 * hardware). The code names the same values two ways: SERVICE_UUID/WRITE_UUID and
 * serviceUuid/writeUuid/commandUuid, and notifyUuid for the service the connect-time reads use.
 */
object BleUuids {
    /** The roaster's own service. */
    @JvmField
    val SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")

    /** Write-and-notify characteristic of SERVICE_UUID; command packets go here. */
    @JvmField
    val WRITE_UUID: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")

    /** Standard device-information service. */
    @JvmField
    val DEVICE_INFO_SERVICE_UUID: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")

    @JvmField
    val serviceUuid: UUID = SERVICE_UUID

    @JvmField
    val writeUuid: UUID = WRITE_UUID

    /** Commands are written to the same characteristic as WRITE_UUID. */
    @JvmField
    val commandUuid: UUID = WRITE_UUID

    /** Service of the 2A25/2A26/2A27 reads made right after connecting. */
    @JvmField
    val notifyUuid: UUID = DEVICE_INFO_SERVICE_UUID

    /** Advertised names a scan lists; the scan rule matches them as parts of the name. */
    @JvmField
    val DEVICE_NAMES: Array<String> = arrayOf("MARS")
}
